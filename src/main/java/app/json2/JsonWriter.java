package app.json2;

public interface JsonWriter {
    public static final CompanionDefaults Companion = CompanionDefaults.instance;

    void writeChar(char ch);

    void writeString(String str);

    void writeRaw(String raw);

    void writeLong(long value);

    Object call(int opcode, Object... args);

    static final class CompanionDefaults {
        public static final CompanionDefaults instance = new CompanionDefaults();
    }
}
