/*
 * Describes one page of a paged result as an immutable value: its number and name, an item count
 * and a limit, a start and an end offset, a total size, an optional path and an optional raw list
 * of items. Equality works against any EventPayload.Status2 through its getters, treating a null
 * path or item list on both sides as a match. The hash folds each long into an int before mixing
 * it in. toString interleaves the field values with labels that come from decoder helpers or from
 * inline loops that shift each code point by a seed-derived key. PageInfoBuilder tracks which
 * primitive fields were set in a bitmask, and build throws IllegalStateException listing every
 * missing required field.
 */
package app.model;

import java.util.List;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.CompatUtil;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;
import app.loader2.ReflectionUtil2;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.ReflectionHelper2;
import app.loader2.LongStore;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.ContextLocator;
import app.loader2.RandomSource3;

/**
 * Immutable value; its builder requires every field except the path and the items.
 */
public final class PageInfo extends EventPayload.Status2 {

    public final int pageNumber;
    public final String pageName;
    public final int count;
    public final int limit;
    public final long startOffset;
    public final long endOffset;
    public final long totalSize;
    public final String path;
    /**
     * Stored by reference exactly as passed in, so later changes to that list through another
     * reference show up here and in hashCode.
     */
    public final List items;

    /**
     * No validation is done here; pageName must be non-null because equals and hashCode call
     * methods on it, while path and items may be null.
     */
    public PageInfo(
        int pageNumber,
        String pageName,
        int count,
        int limit,
        long startOffset,
        long endOffset,
        long totalSize,
        String path,
        List items
    ) {
        this.pageNumber = pageNumber;
        this.pageName = pageName;
        this.count = count;
        this.limit = limit;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.totalSize = totalSize;
        this.path = path;
        this.items = items;
    }

    @Override
    public int getPageNumber() {
        return this.pageNumber;
    }

    @Override
    public String getPageName() {
        return this.pageName;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public int getLimit() {
        return this.limit;
    }

    @Override
    public long getStartOffset() {
        return this.startOffset;
    }

    @Override
    public long getEndOffset() {
        return this.endOffset;
    }

    @Override
    public long getTotalSize() {
        return this.totalSize;
    }

    @Override
    public String getPath() {
        return this.path;
    }

    @Override
    public List getItems() {
        return this.items;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        // Primitives are compared with ==, pageName is compared directly, and path and items go
        // through null-tolerant checks, mirroring how hashCode treats them.
        return obj instanceof EventPayload.Status2 other
         && this.pageNumber == other.getPageNumber()
         && this.pageName.equals(other.getPageName())
         && this.count == other.getCount()
         && this.limit == other.getLimit()
         && this.startOffset == other.getStartOffset()
         && this.endOffset == other.getEndOffset()
         && this.totalSize == other.getTotalSize()
         && (this.path == null ? other.getPath() == null : this.path.equals(other.getPath()))
         && (this.items == null ? other.getItems() == null : this.items.equals(other.getItems()));
    }

    @Override
    public int hashCode() {
        // Each long is folded as (int) (x ^ (x >>> 32)); for example, 2^32 + 5 becomes 1 ^ 5 = 4,
        // so the high word still affects the hash.
        return ((((((((1000003 ^ pageNumber) * 1000003
             ^ pageName.hashCode()) * 1000003
             ^ count) * 1000003
             ^ limit) * 1000003
             ^ (int) (startOffset ^ (startOffset >>> 32))) * 1000003
             ^ (int) (endOffset ^ (endOffset >>> 32))) * 1000003
             ^ (int) (totalSize ^ (totalSize >>> 32))) * 1000003
             ^ (path == null ? 0 : path.hashCode())) * 1000003
             ^ (items == null ? 0 : items.hashCode());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder()
                .append(PortProbe.decodePair("", (short) (RandomSource.getSeedInt() ^ 0xfffff8cd), (short) (RandomSource.getSeedInt() ^ 0xfffffdc1)))
                .append(this.pageNumber)
                .append(ReflectionUtils.decodeLabel("", (short) (LongStore.getCachedInt() ^ 0xfffff15c)))
                .append(this.pageName);
        // Labels below are decoded code point by code point.
        {
            short key = (short) (RandomSource3.secureInt() ^ 0x64b4);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.of(codePoint);
                // The shift is (key ^ position) plus the code point value; for example, key 8 at
                // position 3 adds 8 ^ 3 = 11.
                codes[length] = transform.fromValue((key ^ length) + transform.toValue(codePoint));
                length++;
            }
            // The decoded label goes in front of count, and each later block likewise prefixes the
            // field it appends.
            builder.append(new String(codes, 0, length)).append(this.count);
        }
        {
            short first = (short) (RandomSource.getSeedInt() ^ 0xffff899a);
            short second = (short) (RandomSource.getSeedInt() ^ 0xffffa489);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.of(codePoint);
                // The net shift is first minus second plus the position, so the two seeds only
                // matter through their difference.
                codes[length] = transform.fromValue(first + length + transform.toValue(codePoint) - second);
                length++;
            }
            builder.append(new String(codes, 0, length)).append(this.limit);
        }
        {
            short key = (short) (RandomSource.getSeedInt() ^ 0xffff823b);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.of(codePoint);
                // The key is added twice plus the position; for example, key 4 at position 1
                // shifts by 9.
                codes[length] = transform.fromValue(key + key + length + transform.toValue(codePoint));
                length++;
            }
            // StringBuilder writes a null path as the text null, so toString works when the path
            // is absent.
            builder.append(new String(codes, 0, length)).append(this.startOffset)
                    .append(CompatUtil.decode("", (short) (LongStore.getCachedInt() ^ 0xffffd214), (short) (LongStore.getCachedInt() ^ 0xffffa459)))
                    .append(this.endOffset)
                    .append(CipherTable.decodeMasked("", (short) (LongMixer.getIntValue() ^ 0xffffba7a)))
                    .append(this.totalSize)
                    .append(ContextLocator.decode("", (short) (SeedTable.seedHash() ^ 0x698d), (short) (SeedTable.seedHash() ^ 0x1ed0)))
                    .append(this.path);
        }
        {
            short key = (short) (LongStore.getCachedInt() ^ 0xffffe277);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.of(codePoint);
                // Addition binds tighter than XOR, so each table entry is XORed with key +
                // position, and the modulo cycles through the table for labels longer than it.
                codes[length] = transform.fromValue(transform.toValue(codePoint)
                        - (CipherTable.keys[length % CipherTable.keys.length] ^ key + length));
                length++;
            }
            // The items list is rendered by its own toString, or as null when absent.
            builder.append(new String(codes, 0, length)).append(this.items);
        }
        short offset = (short) (LongMixer.getIntValue() ^ 0xffffd76b);
        short step = (short) (LongMixer.getIntValue() ^ 0xffffbe35);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int length = 0;
        while (reader.hasNext()) {
            int codePoint = reader.nextCodePoint();
            CharTransform transform = CharTransform.of(codePoint);
            codes[length] = transform.fromValue(transform.toValue(codePoint)
                    - (CipherTable.keys[length % CipherTable.keys.length] ^ length * step + offset));
            length++;
        }
        // A closing label follows the items, after which the text is complete.
        return builder.append(new String(codes, 0, length)).toString();
    }

    /**
     * Fields are public and start at zero or null, so the flags field is the only way to tell an
     * int or long set to zero from one never set.
     */
    public static final class PageInfoBuilder extends EventPayload.Status2.Builder {

        public int pageNumber;
        public String pageName;
        public int count;
        public int limit;
        public long startOffset;
        public long endOffset;
        public long totalSize;
        public String path;
        public List items;

        // One bit per required primitive field that has been set.
        public byte flags;
        /**
         * The six flags are distinct bits whose union is 63, and build compares flags against that
         * value.
         */
        private static final byte PAGE_NUMBER_SET = 1;
        private static final byte COUNT_SET = 2;
        private static final byte LIMIT_SET = 4;
        private static final byte START_OFFSET_SET = 8;
        private static final byte END_OFFSET_SET = 16;
        private static final byte TOTAL_SIZE_SET = 32;

        @Override
        public EventPayload.Status2.Builder pageNumber(int pageNumber) {
            // The bit is set even when the value is zero, so an explicit 0 still counts as
            // provided.
            this.pageNumber = pageNumber;
            this.flags |= PAGE_NUMBER_SET;
            return this;
        }

        @Override
        public EventPayload.Status2.Builder pageName(String pageName) {
            // pageName is the only required reference field, so it is checked for null here
            // instead of getting a flag bit.
            if (pageName == null) {
                throw new NullPointerException(ReflectionUtils.decodeSingle("", (short) (RandomSource.getSeedInt() ^ 0xffffeff3)));
            }
            this.pageName = pageName;
            return this;
        }

        @Override
        public EventPayload.Status2.Builder count(int count) {
            this.count = count;
            this.flags |= COUNT_SET;
            return this;
        }

        @Override
        public EventPayload.Status2.Builder limit(int limit) {
            this.limit = limit;
            this.flags |= LIMIT_SET;
            return this;
        }

        @Override
        public EventPayload.Status2.Builder startOffset(long startOffset) {
            this.startOffset = startOffset;
            this.flags |= START_OFFSET_SET;
            return this;
        }

        @Override
        public EventPayload.Status2.Builder endOffset(long endOffset) {
            this.endOffset = endOffset;
            this.flags |= END_OFFSET_SET;
            return this;
        }

        @Override
        public EventPayload.Status2.Builder totalSize(long totalSize) {
            this.totalSize = totalSize;
            this.flags |= TOTAL_SIZE_SET;
            return this;
        }

        /**
         * The path may be null and sets no flag, so build never requires it.
         */
        @Override
        public EventPayload.Status2.Builder path(String path) {
            this.path = path;
            return this;
        }

        @Override
        public EventPayload.Status2.Builder items(List items) {
            // Items may be null and set no flag, so build never requires them.
            this.items = items;
            return this;
        }

        @Override
        public EventPayload.Status2 build() {
            // Any missing bit makes flags differ from 63; for example, setting everything except
            // the limit leaves 59, which fails the check.
            if (this.flags != (PAGE_NUMBER_SET | COUNT_SET | LIMIT_SET | START_OFFSET_SET | END_OFFSET_SET | TOTAL_SIZE_SET) || this.pageName == null) {
                StringBuilder builder = new StringBuilder();
                // One fragment is appended for each missing field, in declaration order, so the
                // message names them all.
                if ((this.flags & PAGE_NUMBER_SET) == 0) builder.append(ReflectiveLoader3.decodeBlock("", (short) (SeedGenerator.nextInt() ^ 0x7b07), (short) (SeedGenerator.nextInt() ^ 0x22e4)));
                if (!((this.pageName != null))) builder.append(ContextResolver.decodeTail("", (short) (MersenneRandom.nextRandomInt() ^ 0x78b3), (short) (MersenneRandom.nextRandomInt() ^ 0x705f)));
                if ((this.flags & COUNT_SET) == 0) builder.append(CipherTable.decodeShifted("", (short) (LongStore.getCachedInt() ^ 0xffff84aa)));
                if ((this.flags & LIMIT_SET) == 0) builder.append(RuntimeHelper.decodeSpan("", (short) (MersenneRandom.nextRandomInt() ^ 0x4719), (short) (MersenneRandom.nextRandomInt() ^ 0x3c3)));
                if ((this.flags & START_OFFSET_SET) == 0) builder.append(ReflectiveHelper.decodeWord("", (short) (RandomSource3.secureInt() ^ 0x75d6)));
                if ((this.flags & END_OFFSET_SET) == 0) builder.append(ReflectionUtil2.decodeString("", (short) (SeedTable.seedHash() ^ 0x5338), (short) (SeedTable.seedHash() ^ 0x4001)));
                if ((this.flags & TOTAL_SIZE_SET) == 0) builder.append(ReflectionHelper2.decodeOne("", (short) (RandomSource.getSeedInt() ^ 0xffffccb3)));
                short offset = (short) (LongMixer.getIntValue() ^ 0xffffc11c);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.nextCodePoint();
                    CharTransform transform = CharTransform.of(codePoint);
                    // The message prefix comes from subtracting offset plus the position from each
                    // code point, in the same way as the value setter in Attribute.
                    codes[length] = transform.fromValue(transform.toValue(codePoint) - (offset + length));
                    length++;
                }
                // The final message is the prefix followed by the missing-field fragments.
                throw new IllegalStateException(new StringBuilder().append(new String(codes, 0, length)).append((Object) builder).toString());
            }
            // Reached only with all six bits set and a non-null pageName, while path and items
            // pass through as given.
            return new PageInfo(
                this.pageNumber,
                this.pageName,
                this.count,
                this.limit,
                this.startOffset,
                this.endOffset,
                this.totalSize,
                this.path,
                this.items
            );
        }
    }
}
