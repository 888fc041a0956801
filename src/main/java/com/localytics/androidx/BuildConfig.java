package com.localytics.androidx;

import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.PortProbe;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String PLUGIN_LIBRARY_VERSION;
    public static final String LIBRARY_PACKAGE_NAME;
    public static final String BUILD_TYPE;

    // The string values are decoded once, when the class is initialised.
    static {
        int keyBase = (0x6009efdf | 0x6009f617) & (~1611263967 | ~1611265559);
        int seed = SeedRandom.nextSeed();
        short offset = (short) (~keyBase & seed | ~seed & keyBase);
        short shift = (short) (SeedRandom.nextSeed() ^ (0xc72d9e7 ^ 0x7008370c ^ 0x7c7afaaa));
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int length = 0;
        while (reader.hasNext()) {
            int current = reader.next();
            CharTransform transform = CharTransform.of(current);
            codes[length] = transform.fromValue(offset + length + transform.toValue(current) - shift);
            // Adds one to length without using the + operator
            int carry = 1;
            while (carry != 0) {
                int sum = length ^ carry;
                carry = (length & carry) << 1;
                length = sum;
            }
        }
        PLUGIN_LIBRARY_VERSION = new String(codes, 0, length);
        LIBRARY_PACKAGE_NAME = PortProbe.decodeString("",
                (short) (SeedGenerator.nextInt() ^ ((~1264671205 & 0x33998c4d | ~865700941 & 0x4b6159e5) ^ 0x78f88dfd)));
        int typeKey = MersenneRandom.nextRandomInt() ^ 0x98f7341e;
        short typeOffset = (short) (SeedRandom.nextSeed() ^ ((~198110744 & 0x18746461 | ~410281057 & 0xbceee18) ^ 0x13babab3));
        int typeSeed = SeedRandom.nextSeed();
        short typeShift = (short) (~typeKey & typeSeed | ~typeSeed & typeKey);
        int[] typeCodes = new int["".length()];
        StringCharReader typeReader = new StringCharReader("");
        int typeLength = 0;
        while (typeReader.hasNext()) {
            int current = typeReader.next();
            CharTransform transform = CharTransform.of(current);
            typeCodes[typeLength] = transform.fromValue(transform.toValue(current) - ((typeOffset & typeLength) + (typeOffset | typeLength)) - typeShift);
            typeLength = (typeLength & 1) + (typeLength | 1);
        }
        BUILD_TYPE = new String(typeCodes, 0, typeLength);
    }
}
