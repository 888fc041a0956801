package app.json2;

import app.loader2.MersenneRandom;

public final class JsonTables {
    public static final JsonTables instance = new JsonTables();
    public static final char[] escapeChars = new char[117];
    public static final byte[] escapeFlags = new byte[126];

    private final void mapSymbol(char c, char escaped) {
        dispatch(410403, c, escaped);
    }

    private final void mapEscape(int c, char escape) {
        dispatch(436054, c, escape);
    }

    private final void mapFlagChar(char c, byte flag) {
        dispatch(200075, c, flag);
    }

    private final void mapFlagIndex(int i, byte flag) {
        dispatch(441186, i, flag);
    }

    private final void initEscapes() {
        dispatch(297547);
    }

    private final void initFlags() {
        dispatch(15398);
    }

    // The opcode is reduced by a runtime key before it selects a branch.
    private Object dispatch(int opcode, Object... args) {
        switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 3:
                mapEscape(((Character) args[0]).charValue(), (char) args[1]);
                return null;
            case 4:
                int c = (Integer) args[0];
                char escape = (char) args[1];
                if ((int) escape != 117) {
                    escapeChars[escape] = (char) c;
                }
                return null;
            case 5:
                mapFlagIndex(((Character) args[0]).charValue(), (byte) args[1]);
                return null;
            case 6:
                int i = (Integer) args[0];
                byte flag = (byte) args[1];
                escapeFlags[i] = (byte) flag;
                return null;
            case 7:
                for (int i2 = 0; i2 < 33; i2++) {
                    mapFlagIndex(i2, (byte) 127);
                }
                mapFlagIndex(9, (byte) 3);
                mapFlagIndex(10, (byte) 3);
                mapFlagIndex(13, (byte) 3);
                mapFlagIndex(32, (byte) 3);
                mapFlagChar(',', (byte) 4);
                mapFlagChar(':', (byte) 5);
                mapFlagChar('{', (byte) 6);
                mapFlagChar('}', (byte) 7);
                mapFlagChar('[', (byte) 8);
                mapFlagChar(']', (byte) 9);
                mapFlagChar('\"', (byte) 1);
                mapFlagChar('\\', (byte) 2);
                return null;
            case 8:
                for (int i3 = 0; i3 < 32; i3++) {
                    mapEscape(i3, 'u');
                }
                mapEscape(8, 'b');
                mapEscape(9, 't');
                mapEscape(10, 'n');
                mapEscape(12, 'f');
                mapEscape(13, 'r');
                mapSymbol('/', '/');
                mapSymbol('\"', '\"');
                mapSymbol('\\', '\\');
                return null;
        }
        return null;
    }

    public Object call(int opcode, Object... args) {
        return dispatch(opcode, args);
    }

    static {
        instance.initFlags();
        instance.initEscapes();
    }
}
