package app.binding;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.BaseSeed;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.KeySeed;
import app.loader2.MaskDecoder;
import app.loader2.MaskSeed;
import app.loader2.MixSeed;
import app.loader2.OffsetSeed;
import app.loader2.PairKeyDecoder;
import app.loader2.SaltSeed;
import app.loader2.ShiftSeed;
import app.loader2.ShortKeyDecoder;
import app.loader2.StringCharReader;

public final class ServiceConnectionImpl implements ServiceConnection {

    public final ServiceBinder host;

    public ServiceConnectionImpl(ServiceBinder host, final ConnectionListener listener) {
        this.host = host;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            Object[] logArgs = {name};
            ServiceBinder host = this.host;
            ServiceBinder.getLogger(host)
                    .log(CipherTable.decode("",
                    (short) (KeySeed.seed() ^ 0xfffff79d)), logArgs);
            BinderConnection connection = new BinderConnection(this, service);
            Handler handler = host
                    .getHandler();
            Class<?> bindClazz = Class
                    .forName(PairKeyDecoder.decode("",
                    (short) (ShiftSeed.seed() ^ 0x5f02), (short) (ShiftSeed.seed() ^ 0xdd4)));
            Class<?>[] paramTypes = {Class
                    .forName(ShortKeyDecoder.decode("",
                    (short) (KeySeed.seed() ^ 0xfffffa91)))};
            Object[] args = {connection};
            // decode the name of the handler method
            short base = (short) (MaskSeed.seed() ^ 0xffffdd75);
            short step = (short) (MaskSeed.seed() ^ 0xffff91d1);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.of(ch);
                codes[length] = transform.fromCode(transform.toCode(ch)
                        - (CipherTable.table[length % CipherTable.table.length] ^ length * step + base));
                length++;
            }
            String methodName = new String(codes, 0, length);
            Method method = bindClazz.getMethod(methodName, paramTypes);
            try {
                method.setAccessible(true);
                method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        try {
            Object[] logArgs = {name};
            ServiceBinder host = this.host;
            // decode the log message
            short offset = (short) (OffsetSeed.seed() ^ 0xffff95a2);
            short shift = (short) (OffsetSeed.seed() ^ 0xffffd897);
            int[] messageCodes = new int[""
                    .length()];
            StringCharReader messageReader = new StringCharReader("");
            int messageLength = 0;
            while (messageReader.hasNext()) {
                int ch = messageReader.next();
                CharTransform transform = CharTransform.of(ch);
                messageCodes[messageLength] = transform.fromCode(transform.toCode(ch) - (offset + messageLength) + shift);
                messageLength++;
            }
            ServiceBinder.getLogger(host)
                    .log(new String(messageCodes, 0, messageLength), logArgs);
            DisconnectCallback callback = new DisconnectCallback(this);
            Handler handler = host
                    .getHandler();
            Class<?> bindClazz = Class
                    .forName(CipherTable.unmask("",
                    (short) (SaltSeed.seed() ^ 0x3904)));
            Class<?>[] paramTypes = new Class<?>[1];
            // decode the name of the parameter class
            short first = (short) (MixSeed.seed() ^ 0x2419);
            short second = (short) (MixSeed.seed() ^ 0x431b);
            int[] typeCodes = new int["".length()];
            StringCharReader typeReader = new StringCharReader("");
            int typeLength = 0;
            while (typeReader.hasNext()) {
                int ch = typeReader.next();
                CharTransform transform = CharTransform.of(ch);
                typeCodes[typeLength] = transform.fromCode(first + typeLength + transform.toCode(ch) + second);
                typeLength++;
            }
            paramTypes[0] = Class.forName(new String(typeCodes, 0, typeLength));
            Object[] args = {callback};
            Method method = bindClazz.getMethod(MaskDecoder.decode("",
                    (short) (BaseSeed.seed() ^ 0x5486)), paramTypes);
            try {
                method.setAccessible(true);
                method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
