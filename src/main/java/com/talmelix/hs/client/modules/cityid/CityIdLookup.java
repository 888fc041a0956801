package com.talmelix.hs.client.modules.cityid;

import java.io.Closeable;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a CityId data file (CDL): where a telephone number is. Layout, big-endian:
 * "CDL1", u16 version, i32 count, then count index entries (i32 key, i32 offset) sorted by key,
 * then the records the offsets point at: u8 number type (1 NANP, 2 CC, 3 VOIP, 4 411),
 * i16 country code, and modified-UTF-8 city, state name, state abbreviation and country name.
 * A NANP key is NPA * 1000 + NXX; a country key is minus the country code.
 */
public final class CityIdLookup implements Closeable {
    private final RandomAccessFile file;
    private final int version;
    private final int count;

    public CityIdLookup(RandomAccessFile file) throws IOException {
        this.file = file;
        byte[] magic = new byte[4];
        file.readFully(magic);
        if (!"CDL1".equals(new String(magic, "US-ASCII"))) throw new IOException("not a CDL file");
        version = file.readUnsignedShort();
        count = file.readInt();
    }

    public int getVersion() {
        return version;
    }

    @Override
    public void close() {
        try {
            file.close();
        } catch (IOException e) {
            // nothing left to release
        }
    }

    /** The place of a number, or an empty result. */
    public static final class CityIdLookupResult {
        public int numberType, countryCode = -1, npa = -1, nxx = -1;
        public String cityName, stateName, stateAbbr, countryName;

        public boolean haveData() {
            return numberType != 0;
        }
    }

    /** A one-line place name: "City, ST" for NANP numbers, the country name otherwise; null if unknown. */
    public synchronized String lookup(String phone, int type) throws IOException {
        CityIdLookupResult r = lookupInfo(phone, type);
        if (!r.haveData()) return null;
        if (r.cityName != null && !r.cityName.isEmpty())
            return r.stateAbbr == null || r.stateAbbr.isEmpty() ? r.cityName : r.cityName + ", " + r.stateAbbr;
        return r.countryName;
    }

    /**
     * Looks a number up as NANP (type 1), by country code (type 2) or, for any other type, as
     * whichever its form says: "+" followed by other than 1 is international.
     */
    public synchronized CityIdLookupResult lookupInfo(String phone, int type) throws IOException {
        CityIdLookupResult r = new CityIdLookupResult();
        String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
        boolean plus = phone != null && phone.trim().startsWith("+");
        if (type != 1 && type != 2) type = plus && !digits.startsWith("1") ? 2 : 1;
        if (type == 1) {
            if (digits.length() == 11 && digits.charAt(0) == '1') digits = digits.substring(1);
            if (digits.length() != 10) return r;
            int key = Integer.parseInt(digits.substring(0, 6));
            if (read(key, r)) {
                r.npa = key / 1000;
                r.nxx = key % 1000;
            }
        } else {
            for (int len = 1; len <= 3 && len <= digits.length(); len++)
                if (read(-Integer.parseInt(digits.substring(0, len)), r)) break;
        }
        return r;
    }

    private boolean read(int key, CityIdLookupResult r) throws IOException {
        int lo = 0, hi = count - 1;
        while (lo <= hi) {
            int mid = (lo + hi) >>> 1;
            file.seek(10 + mid * 8L);
            int k = file.readInt();
            if (k < key) lo = mid + 1;
            else if (k > key) hi = mid - 1;
            else {
                file.seek(file.readInt());
                r.numberType = file.readUnsignedByte();
                r.countryCode = file.readShort();
                r.cityName = file.readUTF();
                r.stateName = file.readUTF();
                r.stateAbbr = file.readUTF();
                r.countryName = file.readUTF();
                return true;
            }
        }
        return false;
    }
}
