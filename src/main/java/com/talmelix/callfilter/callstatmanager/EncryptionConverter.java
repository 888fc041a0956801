/*
 * Acts as an ObjectBox PropertyConverter that encrypts string values on their way into the store
 * and decrypts them on the way out, using StringCipher.instance. The String and Object overloads
 * and _᫉ࡣ all hand a selector to route, which uses the same modulus scheme as the cursor. Two
 * branches call the cipher, and two cast their argument to String and re-enter the typed methods.
 * Null passes through unchanged in both directions. The key for encryption comes from
 * ReflectionUtils.decodeString, and the key for decryption is built per call by a char-mapping
 * loop with keys from MersenneRandom.
 */
package com.talmelix.callfilter.callstatmanager;

import io.objectbox.converter.PropertyConverter;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import app.util3.StringCipher;

import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;
import app.loader2.CipherTable;
import app.loader2.RandomSource3;

public final class EncryptionConverter implements PropertyConverter {

    /**
     * Declares the reflection and crypto checked exceptions that route can propagate, so callers
     * must catch or rethrow them.
     */
    public String convertToDatabaseValue(String entityProperty) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return (String)route(128251,entityProperty);
    }

    public String convertToEntityProperty(String databaseValue) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return (String)route(46172,databaseValue);
    }

    @Override
    public Object convertToEntityProperty(Object value) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The store calls this Object overload, which goes through route rather than straight to
        // the String version.
        return route(73184, value);
    }


    @Override
    public Object convertToDatabaseValue(Object entityProperty) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return route(509233, entityProperty);
    }

    // Picks the operation from the selector's remainder.
    private Object route(final int selector, final Object... params) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        final int key=selector % (0x98f7091c^MersenneRandom.nextRandomInt());
        switch(key) {
            case 1:
                final String entityProperty = (String)params[0];
                // Null stays null instead of being encrypted. Otherwise the key from decodeString
                // is passed first and the plain value second.
                return entityProperty == null ? null :
                        StringCipher.instance.encrypt(ReflectionUtils.decodeString(
                                "", (short) (RandomSource3.secureInt() ^ 5047)), entityProperty);
            case 2:
                final String databaseValue = (String)params[0];
                if (databaseValue == null) {
                    return null;
                }
                final StringCipher cipher = StringCipher.instance;
                // Both keys are read from MersenneRandom after route has already read it once for
                // its modulus.
                short key1=(short)(MersenneRandom.nextRandomInt()^0x1372);
                short key2=(short)(MersenneRandom.nextRandomInt()^0x2cb5);
                int[] chars=new int["".length()];
                StringCharReader reader=new StringCharReader("");
                int index=0;
                // Decode the obfuscated cipher key.
                while(reader.hasNext()) {
                    int elem=reader.next();
                    CharTransform transform=CharTransform.forCode(elem);
                    int shift=transform.shiftOf(elem);
                    // As in CallStatInfo's id block, the value is table entry XOR (2*key1 +
                    // index*key2), plus the char's shift.
                    chars[index]=transform.toChar((CipherTable.table[index % CipherTable.table.length] ^ key1 + key1 + index * key2) + shift);
                    index++;
                }
                // decrypt takes the key first and the stored text second, the same argument order
                // as encrypt.
                return cipher.decrypt(new String(chars,0,index), databaseValue);
            case 1363:
                // These branches cast the Object argument to String and re-enter the typed
                // methods, so a non-String value throws ClassCastException before any cipher work.
                return convertToDatabaseValue((String) params[0]);
            case 1364:
                return convertToEntityProperty((String) params[0]);
        }
        // A key that matches no case yields null, which the typed methods return as a null String.
        return null;
    }

    @Override
    public Object _᫉ࡣ(final int ah, final Object... params) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Exposes route to outside callers with the same checked exceptions declared.
        return route(ah, params);
    }
}
