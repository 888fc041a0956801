/*
 * Holds an immutable record of twelve event fields and a mutable Builder that assembles one. Every
 * accessor, equals, hashCode, toString and toBuilder passes a fixed integer id, and any arguments,
 * to a private handle method. That method reduces the id modulo a value computed from
 * MersenneRandom.nextRandomInt() and switches on the result. Results it does not handle are
 * forwarded to EventPayload.dispatch. The Builder routes its setters and build through its own
 * handle method in the same way, and build refuses to create a record until title, code, author,
 * path, format and size have been supplied.
 */
package app.model;

import app.loader2.CipherTable;
import app.loader2.CharTransform;
import app.loader2.CompatUtil;
import app.loader2.ContextLocator;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.PortProbe;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionUtils;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

/**
 * Five fields (title, code, author, path and format) are treated as required: equals and hashCode
 * call methods on them without null checks. The other string and enum fields are handled as
 * nullable, and size is a primitive with no absent state.
 */
public final class RecordImpl extends EventPayload {
    public final String title;
    public final String code;
    public final int size;
    public final String author;
    public final String subtitle;
    public final String summary;
    public final String url;
    public final String path;
    public final String format;
    public final Kind type;
    public final Level2 level;
    public final Status2 status;

    /**
     * Assigns every argument exactly as given. Any non-null checking happens only in
     * Builder.build, so callers of this constructor must keep the five required fields non-null
     * themselves, or equals and hashCode will throw NullPointerException on them.
     */
    public RecordImpl(String title, String code, int size, String author, String subtitle, String summary, String url, String path, String format, Kind type, Level2 level, Status2 status) {
        this.title = title;
        this.code = code;
        this.size = size;
        this.author = author;
        this.subtitle = subtitle;
        this.summary = summary;
        this.url = url;
        this.path = path;
        this.format = format;
        this.type = type;
        this.level = level;
        this.status = status;
    }

    // All accessors route through this switch; ids it does not know go to the superclass.
    private Object handle(int switchID, Object... args) {
        // The divisor is recomputed on every call from MersenneRandom.nextRandomInt(), so the case
        // reached depends on that value as well as on the fixed id. The ids passed by this class
        // are positive, so Java's % yields a non-negative remainder smaller than the divisor's
        // magnitude. If the XOR ever produces zero, % throws ArithmeticException.
        int caseID = switchID % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (caseID) {
            // Cases 1 to 12 each return one field. Case 10 boxes size so that it fits the Object
            // return type, and the caller unboxes it again.
            case 1:
                return this.status;
            case 2:
                return this.url;
            case 3:
                return this.path;
            case 4:
                return this.format;
            case 5:
                return this.summary;
            case 6:
                return this.subtitle;
            case 7:
                return this.code;
            case 8:
                return this.author;
            case 9:
                return this.level;
            case 10:
                return Integer.valueOf(this.size);
            case 11:
                return this.title;
            case 12:
                return this.type;
            // Returns a fresh Builder filled from this record through its getters, so changes made
            // to the builder never affect this instance.
            case 13:
                return new Builder(this);
            case 1861:
                // Reads the candidate from args[0], which is where equals places its single
                // argument. The reference check returns early for self-comparison, and any object
                // that is not an EventPayload, including null, is unequal.
                Object o = (Object) args[0];
                if (o == this) {
                    return true;
                }
                if (!(o instanceof EventPayload)) {
                    return false;
                }
                EventPayload other = (EventPayload) o;
                // Compares through the other object's getters rather than its fields, so any
                // EventPayload with matching values counts as equal. The required fields use plain
                // equals, while the nullable ones treat two nulls as equal and null versus
                // non-null as unequal.
                return this.title.equals(other.getTitle()) && this.code.equals(other.getCode()) && this.size == other.getSize() && this.author.equals(other.getAuthor()) && (this.subtitle != null ? this.subtitle.equals(other.getSubtitle()) : other.getSubtitle() == null) && (this.summary != null ? this.summary.equals(other.getSummary()) : other.getSummary() == null) && (this.url != null ? this.url.equals(other.getUrl()) : other.getUrl() == null) && this.path.equals(other.getPath()) && this.format.equals(other.getFormat()) && (this.type != null ? this.type.equals(other.getType()) : other.getType() == null) && (this.level != null ? this.level.equals(other.getLevel()) : other.getLevel() == null) && (this.status != null ? this.status.equals(other.getStatus()) : other.getStatus() == null);
            case 2824:
                // Chains the hashes field by field: the title hash is XORed with 1000003, then
                // each step multiplies by 1000003 and XORs in the next field's hash. For example,
                // a title hash of 0 gives 0 ^ 1000003 = 1000003, which is multiplied by 1000003
                // with int overflow before the code hash is XORed in. The fields and null handling
                // match equals, so equal records produce equal hashes.
                int h = ((((this.title.hashCode() ^ 1000003) * 1000003 ^ this.code.hashCode()) * 1000003 ^ Integer.valueOf(this.size).hashCode()) * 1000003 ^ this.author.hashCode()) * 1000003;
                // Holds the url hash and stays 0 when url is null, the same zero contribution
                // every other nullable field gets.
                int i = 0;
                int hashCode = (h ^ (this.subtitle == null ? 0 : this.subtitle.hashCode())) * 1000003;
                int hashCode2 = this.summary == null ? 0 : this.summary.hashCode();
                int hashCode3 = (hashCode ^ hashCode2) * 1000003;
                if (this.url != null) {
                    i = this.url.hashCode();
                }
                int h2 = ((hashCode3 ^ i) * 1000003) ^ this.path.hashCode();
                return (((((h2 * 1000003) ^ this.format.hashCode()) * 1000003) ^ (this.type == null ? 0 : this.type.hashCode())) * 1000003 ^ (this.level == null ? 0 : this.level.hashCode())) * 1000003 ^ (this.status != null ? this.status.hashCode() : 0);
            case 4900: {
                // Builds the text by alternating a label, produced by helper calls such as
                // ReflectionUtil2.decode with keys derived from seed sources, with each field
                // value. The order is title, code, size, author, subtitle, summary, url, path,
                // format, type, level, status. Because StringBuilder.append writes "null" for null
                // references, absent optional fields still appear in the output.
                StringBuilder builder = new StringBuilder().append(ReflectionUtil2.decode("", (short) (LongMixer.getIntValue() ^ 0xffffebad), (short) (LongMixer.getIntValue() ^ 0xffffb67d))).append(this.title).append(ReflectionHelper2.decode("", (short) (RandomSource.getSeedInt() ^ 0xffffc6f4))).append(this.code).append(CipherTable.decode("", (short) (LongMixer.getIntValue() ^ 0xffffe064))).append(this.size).append(ReflectionUtils.decode("", (short) (SeedGenerator.nextInt() ^ 6879))).append(this.author).append(PortProbe.decode("", (short) (SeedTable.seedHash() ^ 20635), (short) (SeedTable.seedHash() ^ 11936))).append(this.subtitle).append(ReflectionUtils.unmask("", (short) (LongMixer.getIntValue() ^ 0xffffadf2))).append(this.summary);
                // This inline loop produces the label placed before url one code point at a time.
                // Each point is mapped through CharTransform, increased by urlKey XOR its index,
                // mapped back, and stored in an array sized to the source length; urlLength counts
                // the points actually written.
                short urlKey = (short) (LongStore.getCachedInt() ^ 0xffffa76b);
                int[] urlCodes = new int["".length()];
                StringCharReader urlReader = new StringCharReader("");
                int urlLength = 0;
                while (urlReader.hasNext()) {
                    int codePoint = urlReader.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    urlCodes[urlLength] = transform.fromValue((urlKey ^ urlLength) + transform.toValue(codePoint));
                    urlLength++;
                }
                StringBuilder builder2 = builder.append(new String(urlCodes, 0, urlLength)).append(this.url).append(ReflectionUtils.decodeWithKeys("", (short) (RandomSource3.secureInt() ^ 0x5099), (short) (RandomSource3.secureInt() ^ 0x67a9))).append(this.path).append(PortProbe.unmask("", (short) (SeedTable.seedHash() ^ 23370))).append(this.format);
                // Produces the label placed before type in the same way, except that each point is
                // reduced by (typeKey + index) and then by typeOffset instead of being increased.
                short typeKey = (short) (SeedTable.seedHash() ^ 7520);
                short typeOffset = (short) (SeedTable.seedHash() ^ 0x5fe9);
                int[] typeCodes = new int["".length()];
                StringCharReader typeReader = new StringCharReader("");
                int typeLength = 0;
                while (typeReader.hasNext()) {
                    int codePoint = typeReader.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    typeCodes[typeLength] = transform.fromValue(transform.toValue(codePoint) - (typeKey + typeLength) - typeOffset);
                    typeLength++;
                }
                // Appends type, level and status with their labels, then a closing label, and
                // returns the finished string.
                return builder2.append(new String(typeCodes, 0, typeLength)).append(this.type).append(CipherTable.unmask("", (short) (RandomSource3.secureInt() ^ 0x6d55))).append(this.level).append(ContextLocator.decode("", (short) (RandomSource3.secureInt() ^ 25262), (short) (RandomSource3.secureInt() ^ 15151))).append(this.status).append(NativeBridge.decode("", (short) (SeedGenerator.nextInt() ^ 5654))).toString();
            }
            default:
                // Forwards the already reduced caseID, not the original switchID, so the
                // superclass sees the remainder computed here.
                return super.dispatch(caseID, args);
        }
    }

    @Override
    public Status2 getStatus() {
        // Every accessor follows this pattern: a fixed id, an empty argument array, and a cast of
        // handle's result to the declared return type. The cast relies on the id reaching the case
        // that returns that type.
        return (Status2) handle(76951, new Object[0]);
    }

    @Override
    public String getUrl() {
        return (String) handle(92342, new Object[0]);
    }

    @Override
    public String getPath() {
        return (String) handle(41043, new Object[0]);
    }

    @Override
    public boolean equals(Object o) {
        // Passes o as the only argument, which the equality case reads as args[0], and unboxes the
        // Boolean result.
        return ((Boolean) handle(22381, new Object[]{o})).booleanValue();
    }

    @Override
    public String getFormat() {
        return (String) handle(41044, new Object[0]);
    }

    @Override
    public String getSummary() {
        return (String) handle(318065, new Object[0]);
    }

    @Override
    public String getSubtitle() {
        return (String) handle(25656, new Object[0]);
    }

    @Override
    public int hashCode() {
        // Unboxes the Integer produced by the hash case. Because the result comes only from field
        // values, repeated calls on the same record agree.
        return ((Integer) handle(397834, new Object[0])).intValue();
    }

    @Override
    public String getCode() {
        return (String) handle(266767, new Object[0]);
    }

    @Override
    public String getAuthor() {
        return (String) handle(338588, new Object[0]);
    }

    @Override
    public Level2 getLevel() {
        return (Level2) handle(292419, new Object[0]);
    }

    @Override
    public int getSize() {
        // Unboxes the Integer that handle returns for size.
        return ((Integer) handle(35920, new Object[0])).intValue();
    }

    @Override
    public String getTitle() {
        return (String) handle(343721, new Object[0]);
    }

    @Override
    public Kind getType() {
        return (Kind) handle(297552, new Object[0]);
    }

    @Override
    public EventPayload.Builder toBuilder() {
        // The returned builder is already marked as having size set, so build can succeed without
        // further calls.
        return (EventPayload.Builder) handle(133393, new Object[0]);
    }

    @Override
    public String toString() {
        return (String) handle(112630, new Object[0]);
    }

    @Override
    public Object dispatch(int switchID, Object... args) {
        // Public entry into this record's switch for callers holding a raw id. The id goes through
        // the same modulo reduction as the internal calls.
        return handle(switchID, args);
    }

    /**
     * Mutable builder with public fields. Setters return the builder so calls can be chained, and
     * build validates the fields before constructing a RecordImpl.
     */
    public static final class Builder extends EventPayload.Builder {
        public String title;
        public String code;
        public int size;
        public String author;
        public String subtitle;
        public String summary;
        public String url;
        public String path;
        public String format;
        public Kind type;
        public Level2 level;
        public Status2 status;
        /**
         * Bit 1 records whether size has been supplied, since a primitive int cannot signal
         * absence with null.
         */
        public byte initBits;

        /**
         * Starts with all references null, size 0 and initBits 0, so build fails until size and
         * the five required strings are set.
         */
        public Builder() {}

        public Builder(EventPayload source) {
            // Copies through the source's getters, so any EventPayload can seed a builder; for a
            // RecordImpl source each getter runs through its dispatch switch.
            this.title = source.getTitle();
            this.code = source.getCode();
            this.size = source.getSize();
            this.author = source.getAuthor();
            this.subtitle = source.getSubtitle();
            this.summary = source.getSummary();
            this.url = source.getUrl();
            this.path = source.getPath();
            this.format = source.getFormat();
            this.type = source.getType();
            this.level = source.getLevel();
            this.status = source.getStatus();
            // Counts size as supplied, because the value was copied from an existing record.
            this.initBits = 1;
        }

        // Setters and build are routed through this switch by id.
        private Object handle(int switchID, Object... args) {
            Object obj;
            // Uses the same modulo reduction against MersenneRandom.nextRandomInt() as the record
            // class, including the ArithmeticException if the divisor is zero.
            switch (switchID % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1: {
                    // Requires initBits to equal exactly 1, not merely to have bit 1 set, and the
                    // five required strings to be non-null. Optional fields may still be null.
                    if (this.initBits == 1 && this.title != null && this.code != null && this.author != null && this.path != null && this.format != null) {
                        obj = new RecordImpl(this.title, this.code, this.size, this.author, this.subtitle, this.summary, this.url, this.path, this.format, this.type, this.level, this.status);
                        break;
                    }
                    // On failure, collects one label for each missing item, in the order title,
                    // code, size, author, path, format. For example, a builder with only title and
                    // size set gets labels for code, author, path and format.
                    StringBuilder sb = new StringBuilder();
                    if (this.title == null) {
                        // Each missing-field label is built by a loop of the same shape:
                        // CharTransform maps each code point of a source string, a key derived
                        // from a seed source and the point's index shift it, and the results are
                        // collected into a new string.
                        short key = (short) (LongStore.getCachedInt() ^ 0xffffc933);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            codes[length] = transform.fromValue((key ^ length) + transform.toValue(codePoint));
                            length++;
                        }
                        sb.append(new String(codes, 0, length));
                    }
                    if (this.code == null) {
                        short key = (short) (SeedRandom.nextInt2() ^ 0x37fc);
                        short offset = (short) (SeedRandom.nextInt2() ^ 0x7810);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            codes[length] = transform.fromValue(key + length + transform.toValue(codePoint) - offset);
                            length++;
                        }
                        sb.append(new String(codes, 0, length));
                    }
                    // Checks the size bit rather than the value, because 0 is a legitimate size
                    // and cannot mark absence.
                    if ((this.initBits & 1) == 0) {
                        short key = (short) (LongMixer.getIntValue() ^ 0xffffe849);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            codes[length] = transform.fromValue(key + key + length + transform.toValue(codePoint));
                            length++;
                        }
                        sb.append(new String(codes, 0, length));
                    }
                    if (this.author == null) {
                        sb.append(CompatUtil.decode("", (short) (LongStore.getCachedInt() ^ 0xffffde83), (short) (LongStore.getCachedInt() ^ 0xfffff780)));
                    }
                    if (this.path == null) {
                        short key = (short) (MersenneRandom.nextRandomInt() ^ 0x2504);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int length = 0;
                        while (reader.hasNext()) {
                            int codePoint = reader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            codes[length] = transform.fromValue(transform.toValue(codePoint) - (key + key + key + length));
                            length++;
                        }
                        sb.append(new String(codes, 0, length));
                    }
                    if (this.format == null) {
                        sb.append(ContextLocator.decode("", (short) (SeedRandom.nextInt2() ^ 30876), (short) (SeedRandom.nextInt2() ^ 25858)));
                    }
                    // A header produced by a loop keyed with CipherTable.keys, cycled by index,
                    // goes first, followed by the list of missing fields, to form the exception
                    // message.
                    StringBuilder sb2 = new StringBuilder();
                    short key = (short) (SeedTable.seedHash() ^ 0x299f);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        codes[length] = transform.fromValue(transform.toValue(codePoint) - (CipherTable.keys[length % CipherTable.keys.length] ^ key + length));
                        length++;
                    }
                    sb2.append(new String(codes, 0, length));
                    sb2.append(sb.toString());
                    // Throws instead of returning, so build never yields a partially filled
                    // record.
                    throw new IllegalStateException(sb2.toString());
                }
                case 2:
                    // Status is optional, so null is stored without complaint.
                    this.status = (Status2) args[0];
                    obj = this;
                    break;
                case 3:
                    this.url = (String) args[0];
                    obj = this;
                    break;
                case 4: {
                    String path = (String) args[0];
                    // Path is required, so null is rejected at once with NullPointerException
                    // instead of waiting for build to report it. A rejected call leaves the
                    // previous path unchanged.
                    if (path != null) {
                        this.path = path;
                        obj = this;
                        break;
                    }
                    short key = (short) (RandomSource.getSeedInt() ^ 0xffffab96);
                    short step = (short) (RandomSource.getSeedInt() ^ 0xfffffddc);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        codes[length] = transform.fromValue(transform.toValue(codePoint) - (CipherTable.keys[length % CipherTable.keys.length] ^ length * step + key));
                        length++;
                    }
                    throw new NullPointerException(new String(codes, 0, length));
                }
                case 5: {
                    String format = (String) args[0];
                    // Format is required. A null argument throws before assignment, so the field
                    // keeps its prior value.
                    if (format == null) {
                        throw new NullPointerException(ContextResolver.decode("", (short) (MersenneRandom.nextRandomInt() ^ 31574), (short) (MersenneRandom.nextRandomInt() ^ 30496)));
                    }
                    this.format = format;
                    obj = this;
                    break;
                }
                case 6:
                    // Summary and subtitle are optional and accept null.
                    this.summary = (String) args[0];
                    obj = this;
                    break;
                case 7:
                    this.subtitle = (String) args[0];
                    obj = this;
                    break;
                case 8: {
                    String code = (String) args[0];
                    // Code is required. A null argument throws before assignment, so the field
                    // keeps its prior value.
                    if (code != null) {
                        this.code = code;
                        obj = this;
                        break;
                    }
                    short key = (short) (MersenneRandom.nextRandomInt() ^ 9178);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        codes[length] = transform.fromValue(transform.toValue(codePoint) - (key + key + length));
                        length++;
                    }
                    throw new NullPointerException(new String(codes, 0, length));
                }
                case 9: {
                    String author = (String) args[0];
                    // Author is required. A null argument throws before assignment, so the field
                    // keeps its prior value.
                    if (author != null) {
                        this.author = author;
                        obj = this;
                        break;
                    }
                    short key = (short) (RandomSource.getSeedInt() ^ 0xffffb02a);
                    short offset = (short) (RandomSource.getSeedInt() ^ 0xffffcd47);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        codes[length] = transform.fromValue(key + length + transform.toValue(codePoint) + offset);
                        length++;
                    }
                    throw new NullPointerException(new String(codes, 0, length));
                }
                case 10:
                    // Level is optional and accepts null.
                    this.level = (Level2) args[0];
                    obj = this;
                    break;
                case 11:
                    // Stores the value and sets bit 1 so build treats size as present. For
                    // example, setSize(0) leaves size at 0 and changes initBits from 0 to 0 | 1 =
                    // 1.
                    this.size = ((Integer) args[0]).intValue();
                    this.initBits = (byte) (this.initBits | 1);
                    obj = this;
                    break;
                case 12: {
                    String title = (String) args[0];
                    // Title is required. A null argument throws before assignment, so the field
                    // keeps its prior value.
                    if (title != null) {
                        this.title = title;
                        obj = this;
                        break;
                    }
                    short key = (short) (LongStore.getCachedInt() ^ 0xffffa561);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        codes[length] = transform.fromValue(key + key + key + length + transform.toValue(codePoint));
                        length++;
                    }
                    throw new NullPointerException(new String(codes, 0, length));
                }
                case 13:
                    // Type is optional and accepts null.
                    this.type = (Kind) args[0];
                    obj = this;
                    break;
                default:
                    obj = null;
                    break;
            }
            return obj;
        }

        @Override
        public EventPayload build() {
            // Returns a new RecordImpl when validation passes; otherwise handle throws
            // IllegalStateException naming what is missing.
            return (EventPayload) handle(461701, new Object[0]);
        }

        @Override
        public EventPayload.Builder setStatus(Status2 status) {
            return (EventPayload.Builder) handle(425792, new Object[]{status});
        }

        @Override
        public EventPayload.Builder setUrl(String url) {
            return (EventPayload.Builder) handle(389883, new Object[]{url});
        }

        @Override
        public EventPayload.Builder setPath(String path) {
            return (EventPayload.Builder) handle(446314, new Object[]{path});
        }

        @Override
        public EventPayload.Builder setFormat(String format) {
            return (EventPayload.Builder) handle(133385, new Object[]{format});
        }

        @Override
        public EventPayload.Builder setSummary(String summary) {
            return (EventPayload.Builder) handle(312936, new Object[]{summary});
        }

        @Override
        public EventPayload.Builder setSubtitle(String subtitle) {
            return (EventPayload.Builder) handle(210337, new Object[]{subtitle});
        }

        @Override
        public EventPayload.Builder setCode(String code) {
            return (EventPayload.Builder) handle(492488, new Object[]{code});
        }

        @Override
        public EventPayload.Builder setAuthor(String author) {
            return (EventPayload.Builder) handle(102609, new Object[]{author});
        }

        @Override
        public EventPayload.Builder setLevel(Level2 level) {
            return (EventPayload.Builder) handle(348850, new Object[]{level});
        }

        @Override
        public EventPayload.Builder setSize(int size) {
            // Boxes the int so it fits the Object argument array, and case 11 unboxes it again.
            return (EventPayload.Builder) handle(492491, new Object[]{Integer.valueOf(size)});
        }

        @Override
        public EventPayload.Builder setTitle(String title) {
            return (EventPayload.Builder) handle(12, new Object[]{title});
        }

        @Override
        public EventPayload.Builder setType(Kind type) {
            return (EventPayload.Builder) handle(246253, new Object[]{type});
        }

        @Override
        public Object dispatch(int switchID, Object... args) {
            // Public entry into the builder's switch for callers holding a raw id. An id that
            // reduces to no case returns null.
            return handle(switchID, args);
        }
    }
}
