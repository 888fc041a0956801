package app.media;

import android.media.ExifInterface;

import app.loader2.CharTransform;
import app.loader2.CompatUtil;
import app.loader2.ContextLocator;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.RandomSource3;
import app.loader2.SeedGenerator;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public class ExifLocation {
    public Float latitude;
    public Float longitude;

    public ExifLocation(ExifInterface exifInterface) {
        short s = (short) (LongMixer.getIntValue() ^ 0xffffb124);
        int[] iArr = new int["".length()];
        StringCharReader stringCharReader = new StringCharReader("");
        int i = 0;
        while (stringCharReader.hasMore()) {
            int nextChar = stringCharReader.nextChar();
            CharTransform forCode = CharTransform.forCode(nextChar);
            iArr[i] = forCode.transform(s + i + forCode.getSub(nextChar));
            i++;
        }
        String withAttributeName = exifInterface.getAttribute(new String(iArr, 0, i));
        String attribute = exifInterface.getAttribute(ContextResolver.xorDecode("", (short) (SeedTable.seedHash() ^ 0x768e)));
        short nextInt = (short) (SeedGenerator.nextInt() ^ 0x1ab0);
        short nextInt2 = (short) (SeedGenerator.nextInt() ^ 0x10f4);
        int[] iArr2 = new int["".length()];
        StringCharReader stringCharReader2 = new StringCharReader("");
        int i2 = 0;
        while (stringCharReader2.hasMore()) {
            int nextChar2 = stringCharReader2.nextChar();
            CharTransform forCode2 = CharTransform.forCode(nextChar2);
            iArr2[i2] = forCode2.transform(nextInt + i2 + forCode2.getSub(nextChar2) - nextInt2);
            i2++;
        }
        String attribute2 = exifInterface.getAttribute(new String(iArr2, 0, i2));
        short s2 = (short) (LongStore.getCachedInt() ^ 0xffffecee);
        int[] iArr3 = new int["".length()];
        StringCharReader stringCharReader3 = new StringCharReader("");
        int i3 = 0;
        while (stringCharReader3.hasMore()) {
            int nextChar3 = stringCharReader3.nextChar();
            CharTransform forCode3 = CharTransform.forCode(nextChar3);
            iArr3[i3] = forCode3.transform(s2 + s2 + i3 + forCode3.getSub(nextChar3));
            i3++;
        }
        String attribute3 = exifInterface.getAttribute(new String(iArr3, 0, i3));
        if (!(withAttributeName == null || attribute == null || attribute2 == null || attribute3 == null)) {
            if (attribute.equals(CompatUtil.decodeWith("", (short) (MersenneRandom.nextRandomInt() ^ 0x14e2), (short) (MersenneRandom.nextRandomInt() ^ 0x53b0)))) {
                this.latitude = parseCoordinate(withAttributeName);
            } else {
                this.latitude = 0.0f - parseCoordinate(withAttributeName);
            }
            short nextInt3 = (short) (RandomSource3.secureInt() ^ 0x6fec);
            int[] iArr4 = new int["".length()];
            StringCharReader stringCharReader4 = new StringCharReader("");
            int i4 = 0;
            while (stringCharReader4.hasMore()) {
                int nextChar4 = stringCharReader4.nextChar();
                CharTransform forCode4 = CharTransform.forCode(nextChar4);
                iArr4[i4] = forCode4.transform(forCode4.getSub(nextChar4) - (nextInt3 + nextInt3 + nextInt3 + i4));
                i4++;
            }
            if (attribute3.equals(new String(iArr4, 0, i4))) {
                this.longitude = parseCoordinate(attribute2);
            } else {
                this.longitude = 0.0f - parseCoordinate(attribute2);
            }
        }
    }

    private Float parseCoordinate(String str) {
        return (Float) dispatchLocation(405274, str);
    }

    private Object dispatchLocation(int i, Object... objArr) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                return this.latitude;
            case 2:
                return this.longitude;
            case 4: {
                // Three rational parts: degrees, minutes and seconds
                String[] split = ((String) objArr[0]).split(ContextLocator.decodeDelimiter("", (short) (RandomSource3.secureInt() ^ 0x1bb3), (short) (RandomSource3.secureInt() ^ 0x2fa)), 3);
                String separator = NativeBridge.decodeSeparator("", (short) (LongMixer.getIntValue() ^ 0xfffff8e8));
                String[] degrees = split[0].split(separator, 2);
                double degreeValue = Double.valueOf(degrees[0]) / Double.valueOf(degrees[1]);
                String[] minutes = split[1].split(separator, 2);
                double minuteValue = Double.valueOf(minutes[0]) / Double.valueOf(minutes[1]);
                String[] seconds = split[2].split(separator, 2);
                double secondValue = Double.valueOf(seconds[0]) / Double.valueOf(seconds[1]);
                return (float) (degreeValue + minuteValue / 60.0 + secondValue / 3600.0);
            }
            default:
                return null;
        }
    }

    public Float getLatitude() {
        return (Float) dispatchLocation(507871, new Object[0]);
    }

    public Float getLongitude() {
        return (Float) dispatchLocation(374492, new Object[0]);
    }

    public Object dispatch(int i, Object... objArr) {
        return dispatchLocation(i, objArr);
    }
}
