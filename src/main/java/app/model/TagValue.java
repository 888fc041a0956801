package app.model;

import app.loader2.CharTransform;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.PortProbe;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtils;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public final class TagValue extends Bundle2.Tag {
    public final String name;
    public final String value;
    public final boolean flag;

    public TagValue(String name, String value, boolean flag) {
        if (name != null) {
            this.name = name;
            if (value == null) {
                throw new NullPointerException(PortProbe.decodeWithKey("", (short) (SeedRandom.nextInt2() ^ 20710), (short) (SeedRandom.nextInt2() ^ 23366)));
            }
            this.value = value;
            this.flag = flag;
            return;
        }
        short s = (short) (RandomSource3.secureInt() ^ 4899);
        int[] iArr = new int["".length()];
        StringCharReader stringCharReader = new StringCharReader("");
        int i = 0;
        while (stringCharReader.hasNext()) {
            int next = stringCharReader.next();
            CharTransform forCode = CharTransform.forCode(next);
            iArr[i] = forCode.toCodePoint((s + i) + forCode.toIndex(next));
            i++;
        }
        throw new NullPointerException(new String(iArr, 0, i));
    }

    @Override
    public String getName() {
        return (String) dispatchLocal(492483);
    }

    @Override
    public String getValue() {
        return (String) dispatchLocal(395012);
    }

    @Override
    public boolean isFlag() {
        return (Boolean) dispatchLocal(333451);
    }

    @Override
    public boolean equals(Object o) {
        return (Boolean) dispatchLocal(12121, o);
    }

    @Override
    public int hashCode() {
        return (Integer) dispatchLocal(500434);
    }

    @Override
    public String toString() {
        return (String) dispatchLocal(261400);
    }

    @Override
    public Object dispatch(int code, Object... args) {
        return dispatchLocal(code, args);
    }

    // The selector, reduced by the runtime modulus, picks an accessor, equals, hashCode or toString.
    private Object dispatchLocal(int code, final Object... args) {
        switch (code % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                return flag;
            case 2:
                return value;
            case 3:
                return name;
            case 1861:
                Object obj = args[0];
                boolean z = true;
                if (obj != this) {
                    if (!(obj instanceof Bundle2.Tag)) {
                        return false;
                    }
                    Bundle2.Tag tag = (Bundle2.Tag) obj;
                    z = name.equals(tag.getName()) && value.equals(tag.getValue()) && flag == tag.isFlag();
                }
                return Boolean.valueOf(z);
            case 2824:
                return Integer.valueOf(((((name.hashCode() ^ 1000003) * 1000003) ^ value.hashCode()) * 1000003) ^ (flag ? 1231 : 1237));
            case 4900:
                StringBuilder sb = new StringBuilder();
                short s = (short) (LongStore.getCachedInt() ^ 0xffffb836);
                int[] iArr = new int["".length()];
                StringCharReader stringCharReader = new StringCharReader("");
                int i = 0;
                while (stringCharReader.hasNext()) {
                    int next = stringCharReader.next();
                    CharTransform forCode = CharTransform.forCode(next);
                    iArr[i] = forCode.toCodePoint(forCode.toIndex(next) + (s ^ i));
                    i++;
                }
                StringBuilder append = sb.append(new String(iArr, 0, i)).append(name);
                StringBuilder append2 = append.append(ReflectionUtils.decode("", (short) (SeedTable.seedHash() ^ 8105), (short) (SeedTable.seedHash() ^ 0xa8))).append(value);
                short s3 = (short) (MersenneRandom.nextRandomInt() ^ 25872);
                int[] iArr3 = new int["".length()];
                StringCharReader stringCharReader3 = new StringCharReader("");
                int i3 = 0;
                while (stringCharReader3.hasNext()) {
                    int next3 = stringCharReader3.next();
                    CharTransform forCode3 = CharTransform.forCode(next3);
                    iArr3[i3] = forCode3.toCodePoint((s3 + s3 + i3) + forCode3.toIndex(next3));
                    i3++;
                }
                StringBuilder append3 = append2.append(new String(iArr3, 0, i3)).append(flag);
                short nextInt = (short) (SeedGenerator.nextInt() ^ 26998);
                short nextInt2 = (short) (SeedGenerator.nextInt() ^ 5134);
                int[] iArr4 = new int["\t".length()];
                StringCharReader stringCharReader4 = new StringCharReader("\t");
                int i4 = 0;
                while (stringCharReader4.hasNext()) {
                    int next4 = stringCharReader4.next();
                    CharTransform forCode4 = CharTransform.forCode(next4);
                    iArr4[i4] = forCode4.toCodePoint((forCode4.toIndex(next4) - (nextInt + i4)) - nextInt2);
                    i4++;
                }
                return append3.append(new String(iArr4, 0, i4)).toString();
            default:
                return null;
        }
    }
}
