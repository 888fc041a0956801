package app.model;

import java.util.List;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;

public final class PageList extends EventPayload.Kind.Variant.Base {
    public final List pages;

    public PageList(List list, PageListMarker pageListMarker) {
        this(list);
    }

    public PageList(List list) {
        this.pages = list;
    }

    @Override
    public List pages() {
        return this.pages;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        short key = (short) (SeedGenerator.seed() ^ 0x3c2f);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int code = reader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            codes[index] = transform.process(key + key + key + index + transform.codeOf(code));
            index++;
        }
        StringBuilder withPages = sb.append(new String(codes, 0, index)).append(this.pages);
        short key1 = (short) (MersenneRandom.seed() ^ 0x1c5a);
        short key2 = (short) (MersenneRandom.seed() ^ 0x51ee);
        int[] codes1 = new int["".length()];
        StringCharReader reader1 = new StringCharReader("");
        int index1 = 0;
        while (reader1.hasNext()) {
            int code = reader1.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            codes1[index1] = transform.process(transform.codeOf(code) - (index1 * key2 ^ key1));
            index1++;
        }
        return withPages.append(new String(codes1, 0, index1)).toString();
    }

    @Override
    public int hashCode() {
        return this.pages.hashCode() ^ 1000003;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals;
        if (obj == this) {
            equals = true;
        } else {
            equals = (obj instanceof EventPayload.Kind.Variant.Base) && this.pages.equals(((EventPayload.Kind.Variant.Base) obj).pages());
        }
        return equals;
    }

    // Invokes a member by numeric id; the id is reduced modulo a runtime-derived value.
    @Override
    public Object dispatch(int methodID, Object... args) {
        switch (methodID % (0x98f7091c ^ MersenneRandom.seed())) {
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

    public static final class Builder extends EventPayload.Kind.Variant.Base.Builder {
        public List pages;

        @Override
        public EventPayload.Kind.Variant.Base build() {
            List list = this.pages;
            if (list != null) {
                return new PageList(list, null);
            }
            StringBuilder sb = new StringBuilder()
                    .append(ContextResolver.decodeWithKeys("",
                    (short) (LongStore.seed() ^ 0xfffff711), (short) (LongStore.seed() ^ 0xffffb035)));
            short key = (short) (SeedRandom.seed() ^ 0x2dcd);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int index = 0;
            while (reader.hasNext()) {
                int code = reader.nextChar();
                CharTransform transform = CharTransform.forCode(code);
                codes[index] = transform.process(transform.codeOf(code) - (key + key + index));
                index++;
            }
            String message = sb.append(new String(codes, 0, index)).toString();
            throw new IllegalStateException(message);
        }

        @Override
        public EventPayload.Kind.Variant.Base.Builder setPages(List list) {
            if (list == null) {
                throw new NullPointerException(RuntimeHelper.decodeWithKeys("",
                        (short) (LongMixer.seed() ^ 0xffff992b), (short) (LongMixer.seed() ^ 0xffffa186)));
            }
            this.pages = list;
            return this;
        }

        // Invokes a member by numeric id; the id is reduced modulo a runtime-derived value.
        @Override
        public Object dispatch(int methodID, Object... args) {
            switch (methodID % (0x98f7091c ^ MersenneRandom.seed())) {
                case 1:
                    return build();
                default:
                    return null;
            }
        }
    }
}
