/*
 * Holds one page's twelve nullable attributes as a value object and offers a Builder that gathers
 * them through chained setters before build() creates the record. equals and hashCode treat each
 * field null-safely, and equals reads the other side through PageData getters. toString writes the
 * fields in declaration order, each preceded by a separator that is decoded at call time. Each
 * separator comes either from a decoder helper or from an inline loop that turns the input
 * character codes back into text using key-derived offsets that depend on position.
 */
package app.packet;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.NativeBridge;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.LongStore;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.RandomSource3;

public final class PageRecord extends PageData {
    /**
     * Every field is final but may hold null, because the constructor checks nothing, unlike
     * PageList.
     */
    public final Integer pageNumber;
    public final String title;
    public final String url;
    public final String slug;
    public final String header;
    public final String label;
    public final String banner;
    public final String footer;
    public final String tag;
    public final String caption;
    public final String subtitle;
    public final String note;

    /**
     * Arguments are positional and share types with their neighbours, so Builder.build must pass
     * them in exactly this order or values land silently in the wrong field.
     */
    public PageRecord(Integer pageNumber, String title, String url, String slug, String header, String label, String banner, String footer, String tag, String caption, String subtitle, String note) {
        this.pageNumber = pageNumber;
        this.title = title;
        this.url = url;
        this.slug = slug;
        this.header = header;
        this.label = label;
        this.banner = banner;
        this.footer = footer;
        this.tag = tag;
        this.caption = caption;
        this.subtitle = subtitle;
        this.note = note;
    }

    @Override
    public Integer getPageNumber() {
        return pageNumber;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getSlug() {
        return slug;
    }

    @Override
    public String getHeader() {
        return header;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public String getBanner() {
        return banner;
    }

    @Override
    public String getFooter() {
        return footer;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public String getCaption() {
        return caption;
    }

    @Override
    public String getSubtitle() {
        return subtitle;
    }

    @Override
    public String getNote() {
        return note;
    }


    @Override
    public String toString() {
        // The first separators come from helper decoders, and the later ones are produced by the
        // inline loops below, each followed by the matching field.
        StringBuilder builder = new StringBuilder()
                .append(PortProbe.decode("", (short) (SeedGenerator.key() ^ 0x3286), (short) (SeedGenerator.key() ^ 0x7954)))
                .append(pageNumber)
                .append(ReflectionUtils.decode("", (short) (SeedRandom.key() ^ 0x3832)))
                .append(title)
                .append(ContextResolver.decode("", (short) (RandomSource3.key() ^ 0x47e1)))
                .append(url);

        // the separators below are decoded character by character
        short first = (short) (LongStore.key() ^ 0xffffdcfb);
        // The cast to short keeps the low 16 bits of the XOR, so first and second stay within the
        // short range before being widened to int in the arithmetic below.
        short second = (short) (LongStore.key() ^ 0xffffeb46);
        // Each input code yields exactly one output code, so an array sized to the input length is
        // always large enough, and length counts the codes written.
        int[] chars = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int length = 0;
        while (reader.hasNext()) {
            int code = reader.next();
            CharTransform transform = CharTransform.of(code);
            // The offset is first + position - second, added to the transformed code, so it grows
            // by one for each later character.
            chars[length] = transform.charOf(first + length + transform.codeOf(code) - second);
            length++;
        }
        // new String(int[], offset, count) treats the entries as Unicode code points, not UTF-16
        // units.
        builder.append(new String(chars, 0, length)).append(slug);

        first = (short) (RandomSource.key() ^ 0xffffc026);
        chars = new int["".length()];
        reader = new StringCharReader("");
        length = 0;
        while (reader.hasNext()) {
            int code = reader.next();
            CharTransform transform = CharTransform.of(code);
            // Here the offset is 2 * first plus the position, added to the code; second is not
            // used.
            chars[length] = transform.charOf(first + first + length + transform.codeOf(code));
            length++;
        }
        builder.append(new String(chars, 0, length)).append(header);

        first = (short) (RandomSource.key() ^ 0xffffae93);
        second = (short) (RandomSource.key() ^ 0xfffff2c3);
        chars = new int["".length()];
        reader = new StringCharReader("");
        length = 0;
        while (reader.hasNext()) {
            int code = reader.next();
            CharTransform transform = CharTransform.of(code);
            // This loop subtracts first + position + second, so its offset also grows by one for
            // each character.
            chars[length] = transform.charOf(transform.codeOf(code) - (first + length) - second);
            length++;
        }
        builder.append(new String(chars, 0, length)).append(label);

        first = (short) (LongMixer.key() ^ 0xffff8a7b);
        chars = new int["".length()];
        reader = new StringCharReader("");
        length = 0;
        while (reader.hasNext()) {
            int code = reader.next();
            CharTransform transform = CharTransform.of(code);
            // The offset subtracted is 3 * first plus the position.
            chars[length] = transform.charOf(transform.codeOf(code) - (first + first + first + length));
            length++;
        }
        builder.append(new String(chars, 0, length)).append(banner);

        first = (short) (RandomSource.key() ^ 0xfffffea8);
        second = (short) (RandomSource.key() ^ 0xffff920a);
        chars = new int["".length()];
        reader = new StringCharReader("");
        length = 0;
        while (reader.hasNext()) {
            int code = reader.next();
            CharTransform transform = CharTransform.of(code);
            // Multiplication binds before XOR, so the offset is (position * second) XOR first; at
            // position 0 it is just first, with second having no effect.
            chars[length] = transform.charOf((length * second ^ first) + transform.codeOf(code));
            length++;
        }
        // The footer and tag are joined by a separator that comes from a helper decoder rather
        // than an inline loop.
        builder.append(new String(chars, 0, length)).append(footer)
                .append(NativeBridge.decode("", (short) (SeedRandom.key() ^ 0xe71)))
                .append(tag);

        first = (short) (SeedTable.key() ^ 0x37e);
        second = (short) (SeedTable.key() ^ 0x4162);
        chars = new int["".length()];
        reader = new StringCharReader("");
        length = 0;
        while (reader.hasNext()) {
            int code = reader.next();
            CharTransform transform = CharTransform.of(code);
            // Java precedence makes this KEYS[i] ^ ((position * second) + first), with the table
            // index wrapping through position modulo the table length.
            chars[length] = transform.charOf(transform.codeOf(code)
                    - (CipherTable.KEYS[length % CipherTable.KEYS.length] ^ length * second + first));
            length++;
        }
        // The remaining separators come from helper decoders, and the last one follows note with
        // no field after it.
        return builder.append(new String(chars, 0, length)).append(caption)
                .append(ContextResolver.unmask("", (short) (SeedGenerator.key() ^ 0x55f3), (short) (SeedGenerator.key() ^ 0x3c86)))
                .append(subtitle)
                .append(CipherTable.decode("", (short) (LongStore.key() ^ 0xffffdab7)))
                .append(note)
                .append(RuntimeHelper.decode("", (short) (RandomSource3.key() ^ 0x3971), (short) (RandomSource3.key() ^ 0x15cb)))
                .toString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        else if (obj instanceof PageData) {
            PageData another = (PageData) obj;

            // Each field is compared null-safely in declaration order, and the && chain stops at
            // the first mismatch.
            return (pageNumber == null ? another.getPageNumber() == null : pageNumber.equals(another.getPageNumber())) && (title == null ? another.getTitle() == null : title.equals(another.getTitle())) && (url == null ? another.getUrl() == null : url.equals(another.getUrl())) && (slug == null ? another.getSlug() == null : slug.equals(another.getSlug())) && (header == null ? another.getHeader() == null : header.equals(another.getHeader())) && (label == null ? another.getLabel() == null : label.equals(another.getLabel())) && (banner == null ? another.getBanner() == null : banner.equals(another.getBanner())) && (footer == null ? another.getFooter() == null : footer.equals(another.getFooter())) && (tag == null ? another.getTag() == null : tag.equals(another.getTag())) && (caption == null ? another.getCaption() == null : caption.equals(another.getCaption())) && (subtitle == null ? another.getSubtitle() == null : subtitle.equals(another.getSubtitle())) && (note == null ? another.getNote() == null : note.equals(another.getNote()));
        }

        else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Each step multiplies the running hash by 1000003 and then XORs in one field's hash, with
        // 0 for null; for example pageNumber 7 turns 1000003 into 1000003 ^ 7 = 1000004 before the
        // next multiply. The int arithmetic wraps on overflow.
        hash *= 1000003;
        hash ^= pageNumber == null ? 0 : pageNumber.hashCode();
        hash *= 1000003;
        hash ^= title == null ? 0 : title.hashCode();
        hash *= 1000003;
        hash ^= url == null ? 0 : url.hashCode();
        hash *= 1000003;
        hash ^= slug == null ? 0 : slug.hashCode();
        hash *= 1000003;
        hash ^= header == null ? 0 : header.hashCode();
        hash *= 1000003;
        hash ^= label == null ? 0 : label.hashCode();
        hash *= 1000003;
        hash ^= banner == null ? 0 : banner.hashCode();
        hash *= 1000003;
        hash ^= footer == null ? 0 : footer.hashCode();
        hash *= 1000003;
        hash ^= tag == null ? 0 : tag.hashCode();
        hash *= 1000003;
        hash ^= caption == null ? 0 : caption.hashCode();
        hash *= 1000003;
        hash ^= subtitle == null ? 0 : subtitle.hashCode();
        hash *= 1000003;
        hash ^= note == null ? 0 : note.hashCode();
        return hash;
    }

    /**
     * Fields start as null and are public, so they can be set directly or through the setters;
     * nothing is checked before build().
     */
    public static final class Builder extends PageData.Builder {
        public Integer pageNumber;
        public String title;
        public String url;
        public String slug;
        public String header;
        public String label;
        public String banner;
        public String footer;
        public String tag;
        public String caption;
        public String subtitle;
        public String note;

        /**
         * Each setter overwrites the previous value and returns this, so calls can be chained in
         * any order.
         */
        @Override
        public PageData.Builder setPageNumber(Integer pageNumber) {
            this.pageNumber = pageNumber;
            return this;
        }

        @Override
        public PageData.Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        public PageData.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        @Override
        public PageData.Builder setSlug(String slug) {
            this.slug = slug;
            return this;
        }

        @Override
        public PageData.Builder setHeader(String header) {
            this.header = header;
            return this;
        }

        @Override
        public PageData.Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        @Override
        public PageData.Builder setBanner(String banner) {
            this.banner = banner;
            return this;
        }

        @Override
        public PageData.Builder setFooter(String footer) {
            this.footer = footer;
            return this;
        }

        @Override
        public PageData.Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        @Override
        public PageData.Builder setCaption(String caption) {
            this.caption = caption;
            return this;
        }

        @Override
        public PageData.Builder setSubtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        @Override
        public PageData.Builder setNote(String note) {
            this.note = note;
            return this;
        }

        @Override
        public PageData build() {
            // Every call creates a new record from the builder's current values, so one builder
            // can yield several records, and later setter calls do not affect records already
            // built.
            return new PageRecord(pageNumber, title, url, slug, header, label, banner, footer, tag, caption, subtitle, note);
        }
    }
}
