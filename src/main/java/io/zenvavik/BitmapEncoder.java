package io.zenvavik;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public abstract class BitmapEncoder {

    public static String encodeJpeg(Bitmap image) throws Throwable {
        return (String) dispatch(0x6a753, image);
    }

    public static Object dispatch(int cmd, Object... args) throws Throwable {
        switch (cmd % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                Bitmap img = (Bitmap) args[0];
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                img.compress(Bitmap.CompressFormat.JPEG, 100, out);
                byte[] bytes = out.toByteArray();
                Class ch = Class.forName(CipherTable.decodeXor("", (short) (SeedTable.seedHash() ^ 0x4967)));
                Class[] param = new Class[2];
                param[0] = byte[].class;
                param[1] = int.class;
                Object[] value = new Object[2];
                value[0] = bytes;
                value[1] = 2;
                short key = (short) (LongStore.getCachedInt() ^ 0xffffef9a);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int point = reader.next();
                    CharTransform transform = CharTransform.forCode(point);
                    int code = transform.decodeChar(point);
                    codes[length] = transform.encodeChar((CipherTable.table[length % CipherTable.table.length] ^ key + key + length) + code);
                    length++;
                }
                Method build = ch.getDeclaredMethod(new String(codes, 0, length), param);
                try {
                    build.setAccessible(true);
                    return (String) build.invoke(null, value);
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
            }
            default:
                return null;
        }
    }
}
