package app.model;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.RandomSource;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public final class DetailValue extends Bundle2.Detail {
    public final int code;
    public final String label;
    public final int count;
    public final long start;
    public final long end;
    public final boolean enabled;
    public final int level;
    public final String title;
    public final String url;

    public DetailValue(int code, String label, int count, long start, long end, boolean enabled, int level, String title, String url) {
        this.code = code;
        if (label != null) {
            this.label = label;
            this.count = count;
            this.start = start;
            this.end = end;
            this.enabled = enabled;
            this.level = level;
            if (title == null) {
                throw new NullPointerException(CipherTable.decodeOffset("", (short) (SeedRandom.nextInt2() ^ 0x6e48)));
            }
            this.title = title;
            if (url != null) {
                this.url = url;
                return;
            }
            short s = (short) (RandomSource.getSeedInt() ^ 0xffffd6b0);
            short s2 = (short) (RandomSource.getSeedInt() ^ 36700);
            int[] iArr = new int["".length()];
            StringCharReader stringCharReader = new StringCharReader("");
            int i = 0;
            while (stringCharReader.hasNext()) {
                int next = stringCharReader.next();
                CharTransform forCode = CharTransform.forCode(next);
                iArr[i] = forCode.toCodePoint((forCode.toIndex(next) - (s + i)) - s2);
                i++;
            }
            throw new NullPointerException(new String(iArr, 0, i));
        }
        short s3 = (short) (LongStore.getCachedInt() ^ 0xffff84b5);
        short s4 = (short) (LongStore.getCachedInt() ^ 0xffff90ab);
        int[] iArr2 = new int["".length()];
        StringCharReader stringCharReader2 = new StringCharReader("");
        int i2 = 0;
        while (stringCharReader2.hasNext()) {
            int next2 = stringCharReader2.next();
            CharTransform forCode2 = CharTransform.forCode(next2);
            iArr2[i2] = forCode2.toCodePoint((i2 * s4 ^ s3) + forCode2.toIndex(next2));
            i2++;
        }
        throw new NullPointerException(new String(iArr2, 0, i2));
    }

    @Override
    public int getCode() {
        return (Integer) dispatchLocal(1);
    }

    @Override
    public String getLabel() {
        return (String) dispatchLocal(328326);
    }

    @Override
    public int getCount() {
        return (Integer) dispatchLocal(148772);
    }

    @Override
    public long getStart() {
        return (Long) dispatchLocal(143649);
    }

    @Override
    public long getEnd() {
        return (Long) dispatchLocal(359103);
    }

    @Override
    public boolean isEnabled() {
        return (Boolean) dispatchLocal(41044);
    }

    @Override
    public int getLevel() {
        return (Integer) dispatchLocal(159038);
    }

    @Override
    public String getTitle() {
        return (String) dispatchLocal(15395);
    }

    @Override
    public String getUrl() {
        return (String) dispatchLocal(282157);
    }

    @Override
    public boolean equals(Object o) {
        return (Boolean) dispatchLocal(509731, o);
    }

    @Override
    public int hashCode() {
        return (Integer) dispatchLocal(120814);
    }

    @Override
    public String toString() {
        return (String) dispatchLocal(66460);
    }

    @Override
    public Object dispatch(int code, Object... args) {
        return dispatchLocal(code, args);
    }

    // The selector, reduced by the runtime modulus, picks an accessor, equals, hashCode or toString.
    private Object dispatchLocal(int code, final Object... args) {
        switch (code % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                return this.code;
            case 2:
                return this.count;
            case 3:
                return this.end;
            case 4:
                return this.enabled;
            case 5:
                return this.title;
            case 6:
                return this.label;
            case 7:
                return this.url;
            case 8:
                return this.level;
            case 9:
                return this.start;
            case 1861: {
                Object obj = args[0];
                boolean z = true;
                if (obj != this) {
                    if (!(obj instanceof Bundle2.Detail)) {
                        return false;
                    }
                    Bundle2.Detail detail = (Bundle2.Detail) obj;
                    z = (this.code != detail.getCode() || !this.label.equals(detail.getLabel()) || this.count != detail.getCount() || this.start != detail.getStart() || this.end != detail.getEnd() || this.enabled != detail.isEnabled() || this.level != detail.getLevel() || !this.title.equals(detail.getTitle()) || !this.url.equals(detail.getUrl())) ? false : true;
                }
                return Boolean.valueOf(z);
            }
            case 2824: {
                int hashCode = ((this.code ^ 1000003) * 1000003) ^ this.label.hashCode();
                int i = ((((hashCode * 1000003) ^ this.count) * 1000003 ^ ((int) (this.start ^ (this.start >>> 32)))) * 1000003) ^ ((int) (this.end ^ (this.end >>> 32)));
                int i2 = (((i * 1000003 ^ (this.enabled ? 1231 : 1237)) * 1000003) ^ this.level) * 1000003;
                return Integer.valueOf(((i2 ^ this.title.hashCode()) * 1000003) ^ this.url.hashCode());
            }
            case 4900: {
                StringBuilder sb = new StringBuilder();
                sb.append(ReflectiveHelper.decode("", (short) (RandomSource.getSeedInt() ^ 38963))).append(this.code);
                StringBuilder append = sb.append(ReflectiveLoader3.decode("", (short) (LongMixer.getIntValue() ^ 51804), (short) (LongMixer.getIntValue() ^ 0xffffb866))).append(this.label);
                short s4 = (short) (SeedTable.seedHash() ^ 0x7206);
                short s5 = (short) (SeedTable.seedHash() ^ 0x32b5);
                int[] iArr3 = new int["".length()];
                StringCharReader stringCharReader3 = new StringCharReader("");
                int i3 = 0;
                while (stringCharReader3.hasNext()) {
                    int next3 = stringCharReader3.next();
                    CharTransform forCode3 = CharTransform.forCode(next3);
                    iArr3[i3] = forCode3.toCodePoint((forCode3.toIndex(next3) - (s4 + i3)) + s5);
                    i3++;
                }
                StringBuilder append2 = append.append(new String(iArr3, 0, i3)).append(this.count);
                StringBuilder append3 = append2.append(CipherTable.decode("", (short) (SeedGenerator.nextInt() ^ 4120))).append(this.start);
                short s6 = (short) (RandomSource.getSeedInt() ^ 0xffff97e2);
                short s7 = (short) (RandomSource.getSeedInt() ^ 58660);
                int[] iArr5 = new int["".length()];
                StringCharReader stringCharReader5 = new StringCharReader("");
                int i5 = 0;
                while (stringCharReader5.hasNext()) {
                    int next5 = stringCharReader5.next();
                    CharTransform forCode5 = CharTransform.forCode(next5);
                    iArr5[i5] = forCode5.toCodePoint(s6 + i5 + forCode5.toIndex(next5) + s7);
                    i5++;
                }
                StringBuilder append4 = append3.append(new String(iArr5, 0, i5)).append(this.end);
                StringBuilder append5 = append4.append(NativeBridge.decode("", (short) (SeedRandom.nextInt2() ^ 0x3398))).append(this.enabled);
                short s9 = (short) (MersenneRandom.nextRandomInt() ^ 14501);
                short s10 = (short) (MersenneRandom.nextRandomInt() ^ 19500);
                int[] iArr7 = new int["".length()];
                StringCharReader stringCharReader7 = new StringCharReader("");
                int i7 = 0;
                while (stringCharReader7.hasNext()) {
                    int next7 = stringCharReader7.next();
                    CharTransform forCode7 = CharTransform.forCode(next7);
                    iArr7[i7] = forCode7.toCodePoint(forCode7.toIndex(next7) - (s9 ^ (i7 * s10)));
                    i7++;
                }
                StringBuilder append6 = append5.append(new String(iArr7, 0, i7)).append(this.level);
                short intValue = (short) (LongMixer.getIntValue() ^ 45022);
                int[] iArr8 = new int["".length()];
                StringCharReader stringCharReader8 = new StringCharReader("");
                int i8 = 0;
                while (stringCharReader8.hasNext()) {
                    int next8 = stringCharReader8.next();
                    CharTransform forCode8 = CharTransform.forCode(next8);
                    iArr8[i8] = forCode8.toCodePoint(forCode8.toIndex(next8) - (intValue ^ i8));
                    i8++;
                }
                StringBuilder append7 = append6.append(new String(iArr8, 0, i8)).append(this.title);
                short s11 = (short) (SeedRandom.nextInt2() ^ 19820);
                int[] iArr9 = new int["".length()];
                StringCharReader stringCharReader9 = new StringCharReader("");
                int i9 = 0;
                while (stringCharReader9.hasNext()) {
                    int next9 = stringCharReader9.next();
                    CharTransform forCode9 = CharTransform.forCode(next9);
                    iArr9[i9] = forCode9.toCodePoint(forCode9.toIndex(next9) - (s11 + i9));
                    i9++;
                }
                StringBuilder append8 = append7.append(new String(iArr9, 0, i9)).append(this.url);
                short s12 = (short) (SeedGenerator.nextInt() ^ 21224);
                int[] iArr10 = new int["".length()];
                StringCharReader stringCharReader10 = new StringCharReader("");
                int i10 = 0;
                while (stringCharReader10.hasNext()) {
                    int next10 = stringCharReader10.next();
                    CharTransform forCode10 = CharTransform.forCode(next10);
                    int index = forCode10.toIndex(next10);
                    iArr10[i10] = forCode10.toCodePoint((CipherTable.table[i10 % CipherTable.table.length] ^ ((s12 + s12) + i10)) + index);
                    i10++;
                }
                return append8.append(new String(iArr10, 0, i10)).toString();
            }
            default:
                return null;
        }
    }
}
