package app.model;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextResolver;
import app.loader2.DualKeyDecoder;
import app.loader2.KeySeed;
import app.loader2.KeyedDecoder;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.MixSeed;
import app.loader2.PairedDecoder;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.ShortKeyDecoder;
import app.loader2.StringCharReader;
import app.loader2.TwinKeyDecoder;

public final class Descriptor2 extends EventPayload.Kind.Item {
    public final int count;
    public final String name;
    public final String key;
    public final boolean enabled;

    public Descriptor2(int i, String str, String str2, boolean z, DescriptorMarker descriptorMarker) {
        this(i, str, str2, z);
    }

    public Descriptor2(int i, String str, String str2, boolean z) {
        this.count = i;
        this.name = str;
        this.key = str2;
        this.enabled = z;
    }

    @Override
    public String name() {
        return this.name;
    }

    @Override
    public String key() {
        return this.key;
    }

    @Override
    public int count() {
        return this.count;
    }

    @Override
    public boolean enabled() {
        return this.enabled;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        short key0 = (short) (MixSeed.seed() ^ 0x373d);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int code = reader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            codes[index] = transform.process(key0 + key0 + index + transform.codeOf(code));
            index++;
        }
        StringBuilder sbK = sb.append(new String(codes, 0, index)).append(this.count)
                .append(PairedDecoder.decodeWithKeys("",
                (short) (LongStore.seed() ^ 0xffffbefa), (short) (LongStore.seed() ^ 0xffff8a03)))
                .append(this.name);
        short key1 = (short) (SeedRandom.seed() ^ 0x6108);
        int[] codes1 = new int["".length()];
        StringCharReader reader1 = new StringCharReader("");
        int index1 = 0;
        while (reader1.hasNext()) {
            int code = reader1.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            codes1[index1] = transform.process(transform.codeOf(code) - (key1 + key1 + key1 + index1));
            index1++;
        }
        StringBuilder sbK2 = sbK.append(new String(codes1, 0, index1)).append(this.key)
                .append(TwinKeyDecoder.decodeWithKeys("",
                (short) (KeySeed.seed() ^ 0xfffffeed), (short) (KeySeed.seed() ^ 0xffffc8f6)))
                .append(this.enabled);
        short key2 = (short) (MixSeed.seed() ^ 0x7ece);
        int[] codes2 = new int["".length()];
        StringCharReader reader2 = new StringCharReader("");
        int index2 = 0;
        while (reader2.hasNext()) {
            int code = reader2.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            codes2[index2] = transform.process(transform.codeOf(code) - (CipherTable.values[index2 % CipherTable.values.length] ^ key2 + index2));
            index2++;
        }
        return sbK2.append(new String(codes2, 0, index2)).toString();
    }

    @Override
    public boolean equals(Object obj) {
        boolean z;
        if (obj == this) {
            z = true;
        } else {
            z = false;
            if (obj instanceof EventPayload.Kind.Item) {
                EventPayload.Kind.Item item = (EventPayload.Kind.Item) obj;
                if (this.count == item.count() && this.name.equals(item.name()) && this.key.equals(item.key()) && this.enabled == item.enabled()) {
                    z = true;
                }
            }
        }
        return z;
    }

    // Invokes a member by numeric id; the id is reduced modulo a runtime-derived value.
    @Override
    public Object dispatch(int methodID, Object... args) {
        switch (methodID % (0x98f7091c ^ MersenneRandom.seed())) {
            case 1:
                return key();
            case 2:
                return count();
            case 3:
                return name();
            case 4:
                return enabled();
            case 1861:
                return equals(args[0]);
            case 2824:
                return hashCode();
            case 4900:
                return toString();
            default:
                return null;
        }
    }

    @Override
    public int hashCode() {
        int hashCode = (this.count ^ 1000003) * 1000003;
        int iHashCode = (hashCode ^ this.name.hashCode()) * 1000003;
        int iHashCode2 = (iHashCode ^ this.key.hashCode()) * 1000003;
        return (this.enabled ? 1231 : 1237) ^ iHashCode2;
    }

    public static final class Builder extends EventPayload.Kind.Item.Builder {
        public int count;
        public String name;
        public String key;
        public boolean enabled;
        // Bit 1: count set, bit 2: enabled set.
        public byte set$0;

        @Override
        public EventPayload.Kind.Item.Builder setCount(int i) {
            this.count = i;
            this.set$0 |= 1;
            return this;
        }

        @Override
        public EventPayload.Kind.Item.Builder setKey(String str) {
            if (str == null) {
                throw new NullPointerException(ContextResolver.decodeWithKey("",
                        (short) (SeedGenerator.seed() ^ 0xa0c)));
            }
            this.key = str;
            return this;
        }

        @Override
        public EventPayload.Kind.Item.Builder setName(String str) {
            if (str != null) {
                this.name = str;
                return this;
            }
            short key1 = (short) (MixSeed.seed() ^ 0x1280);
            short key2 = (short) (MixSeed.seed() ^ 0x42a5);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int index = 0;
            while (reader.hasNext()) {
                int code = reader.nextChar();
                CharTransform transform = CharTransform.forCode(code);
                codes[index] = transform.process(key1 + index + transform.codeOf(code) - key2);
                index++;
            }
            throw new NullPointerException(new String(codes, 0, index));
        }

        @Override
        public EventPayload.Kind.Item.Builder setEnabled(boolean z) {
            this.enabled = z;
            this.set$0 |= 2;
            return this;
        }

        // Invokes a member by numeric id; the id is reduced modulo a runtime-derived value.
        @Override
        public Object dispatch(int methodID, Object... args) {
            switch (methodID % (0x98f7091c ^ MersenneRandom.seed())) {
                case 1:
                    return build();
                case 2:
                    return setKey((String) args[0]);
                case 3:
                    return setEnabled((Boolean) args[0]);
                case 4:
                    return setCount((Integer) args[0]);
                case 5:
                    return setName((String) args[0]);
                default:
                    return null;
            }
        }

        @Override
        public EventPayload.Kind.Item build() {
            if (this.set$0 == 3) {
                String str = this.name;
                if (str != null) {
                    String str2 = this.key;
                    if (str2 != null) {
                        return new Descriptor2(this.count, str, str2, this.enabled, null);
                    }
                }
            }
            StringBuilder sb = new StringBuilder();
            if ((this.set$0 & 1) == 0) {
                sb.append(ShortKeyDecoder.decodeWithKey("",
                        (short) (KeySeed.seed() ^ 0xffffc8fc)));
            }
            if (this.name == null) {
                short key0 = (short) (KeySeed.seed() ^ 0xffffe701);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int code = reader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    codes[index] = transform.process(transform.codeOf(code) - (key0 + index));
                    index++;
                }
                sb.append(new String(codes, 0, index));
            }
            if (this.key == null) {
                sb.append(KeyedDecoder.decodeWithKey("",
                        (short) (SeedGenerator.seed() ^ 0x4f06)));
            }
            if ((this.set$0 & 2) == 0) {
                sb.append(DualKeyDecoder.decodeWithKeys("",
                        (short) (SeedRandom.seed() ^ 0x358d), (short) (SeedRandom.seed() ^ 0x7837)));
            }
            String message = KeyedDecoder.decodeMessage("",
                    (short) (MixSeed.seed() ^ 0x543f)) + sb;
            throw new IllegalStateException(message);
        }
    }
}
