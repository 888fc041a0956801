package com.facebook.soloader;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextLocator;
import loader.KeySource;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.PortProbe;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import loader.StringDecoder;

public class A_2 extends B_2 {
  public A_2(String name, String message) {
    super(name, message);
  }

  public static A_2 b(
      String name, Context context, D_2[] results)
      throws Throwable {
	  return (A_2) dispatchCreate(61564, name, context, results);
  }

  public static Object dispatchCreate(int i, Object... os) throws Throwable {
    switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 4:
      {
        String name = (String) os[0];
        Context context = (Context) os[1];
        D_2[] results = (D_2[]) os[2];

        StringBuilder details = new StringBuilder(PortProbe.decodeString("",
            (short) (LongMixer.getIntValue() ^ 0xffff98a0)));
        details.append(name);

        // Each loop below decodes an obfuscated string literal character by character.
        short base = (short) (MersenneRandom.nextRandomInt() ^ 0x18fd);
        short offset = (short) (MersenneRandom.nextRandomInt() ^ 0xeb);
        int[] decoded = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int count = 0;
        while (reader.hasNext()) {
          int ch = reader.next();
          CharTransform transform = CharTransform.forChar(ch);
          decoded[count] = transform.fromValue(transform.toValue(ch) - (base + count) - offset);
          count++;
        }
        details.append(new String(decoded, 0, count));

        for (int index = 0; index < results.length; index++) {
          short key = (short) (SeedRandom.nextInt2() ^ 0x268a);
          int[] prefix = new int["".length()];
          StringCharReader prefixReader = new StringCharReader("");
          int prefixCount = 0;
          while (prefixReader.hasNext()) {
            int ch = prefixReader.next();
            CharTransform transform = CharTransform.forChar(ch);
            prefix[prefixCount] = transform.fromValue(transform.toValue(ch) - (key + key + key + prefixCount));
            prefixCount++;
          }
          details.append(new String(prefix, 0, prefixCount));
          details.append(index);
          details.append(ContextLocator.decodeWide("", (short) (RandomSource3.secureInt() ^ 0x1e22),
              (short) (RandomSource3.secureInt() ^ 0x136)));
          details.append(results[index].toString());
        }

        if (context != null) {
          short key = (short) (LongMixer.getIntValue() ^ 0xffffdfaf);
          int[] label = new int["".length()];
          StringCharReader labelReader = new StringCharReader("");
          int labelCount = 0;
          while (labelReader.hasNext()) {
            int ch = labelReader.next();
            CharTransform transform = CharTransform.forChar(ch);
            label[labelCount] = transform.fromValue(transform.toValue(ch)
                - (CipherTable.table[labelCount % CipherTable.table.length] ^ key + labelCount));
            labelCount++;
          }
          details.append(new String(label, 0, labelCount));

          short classBase = (short) (SeedRandom.nextInt2() ^ 0x236f);
          short classStep = (short) (SeedRandom.nextInt2() ^ 0xeec);
          int[] className = new int["".length()];
          StringCharReader classReader = new StringCharReader("");
          int classCount = 0;
          while (classReader.hasNext()) {
            int ch = classReader.next();
            CharTransform transform = CharTransform.forChar(ch);
            className[classCount] = transform.fromValue(transform.toValue(ch)
                - (CipherTable.table[classCount % CipherTable.table.length] ^ classCount * classStep + classBase));
            classCount++;
          }
          Class<?> contextClass = Class.forName(new String(className, 0, classCount));
          Class[] parameterTypes = new Class[0];
          Object[] arguments = new Object[0];

          short methodBase = (short) (MersenneRandom.nextRandomInt() ^ 0x5663);
          short methodOffset = (short) (MersenneRandom.nextRandomInt() ^ 0x7797);
          int[] methodName = new int["".length()];
          StringCharReader methodReader = new StringCharReader("");
          int methodCount = 0;
          while (methodReader.hasNext()) {
            int ch = methodReader.next();
            CharTransform transform = CharTransform.forChar(ch);
            methodName[methodCount] = transform.fromValue(transform.toValue(ch) - (methodBase + methodCount) + methodOffset);
            methodCount++;
          }
          Method method = contextClass.getMethod(new String(methodName, 0, methodCount), parameterTypes);
          Object result;
          try {
            method.setAccessible(true);
            result = method.invoke(context, arguments);
          } catch (InvocationTargetException e) {
            throw e.getCause();
          }
          ApplicationInfo info = (ApplicationInfo) result;

          String infoClassName = CipherTable.decode("",
              (short) (RandomSource.getSeedInt() ^ 0xffffc33c));
          String fieldName = StringDecoder.decode("", (short) (SeedRandom.nextInt2() ^ 0x6fe0),
              (short) (SeedRandom.nextInt2() ^ 0x43bc));
          Object value = null;
          try {
            Class<?> infoClass = Class.forName(infoClassName);
            Field field;
            if (1 != 0) {
              field = infoClass.getField(fieldName);
            } else {
              field = infoClass.getDeclaredField(fieldName);
            }
            field.setAccessible(true);
            value = field.get(info);
          } catch (Throwable t) {
            // ignore
          }
          details.append((String) value);

          short suffixKey = (short) (KeySource.value() ^ 0xffffa307);
          int[] suffix = new int["\r".length()];
          StringCharReader suffixReader = new StringCharReader("\r");
          int suffixCount = 0;
          while (suffixReader.hasNext()) {
            int ch = suffixReader.next();
            CharTransform transform = CharTransform.forChar(ch);
            suffix[suffixCount] = transform.fromValue(suffixKey + suffixKey + suffixKey + suffixCount + transform.toValue(ch));
            suffixCount++;
          }
          details.append(new String(suffix, 0, suffixCount));
        }
        return new A_2(name, details.toString());
      }
      default:
        return null;
      }
    
    }

}
