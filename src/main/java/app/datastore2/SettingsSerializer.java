package app.datastore2;

import androidx.datastore.core.CorruptionException;

import java.io.InputStream;
import java.io.OutputStream;

import app.datastore.RemoteResult;
import app.encoding3.TextBase;
import app.io.StreamBytes;
import app.loader2.CharTransform;
import app.loader2.Counter;
import app.loader2.LongMixer;
import app.loader2.StringCharReader;
import app.schema.SchemaHolder;
import app.schema.SchemaType;
import app.session.SessionHolder;
import app.text.StringBytes;
import app.types.UnitResult;

public final class SettingsSerializer implements RemoteResult {
    public static final SettingsSerializer instance = new SettingsSerializer();
    public static final OptionalSettings defaultValue = new OptionalSettings(null, null, null, null, null);

    @Override // app.datastore.RemoteResult
    public Object getDefaultValue() {
        return dispatchLocal(77906);
    }

    @Override // app.datastore.RemoteResult
    public Object readFrom(InputStream input, SessionHolder sessionSource) {
        return dispatchLocal(411547, input, sessionSource);
    }

    @Override // app.datastore.RemoteResult
    public Object writeTo(Object bank, OutputStream outStream, SessionHolder sessionHolder) {
        return dispatchLocal(56956, bank, outStream, sessionHolder);
    }

    public OptionalSettings getDefault() {
        return (OptionalSettings) dispatchLocal(30781);
    }

    public Object writeValue(OptionalSettings settings, OutputStream outStream, SessionHolder sessionHolder) {
        return dispatchLocal(205202, settings, outStream, sessionHolder);
    }

    // Instance calls are routed by an id reduced against a runtime key.
    private Object dispatchLocal(int id, Object... args) {
        try {
            Object result;
            switch (id % (0x98f7091c ^ Counter.nextRandomInt())) {
                case 1:
                    result = defaultValue;
                    break;
                case 2:
                    {
                        OptionalSettings settings = (OptionalSettings) args[0];
                        OutputStream outStream = (OutputStream) args[1];
                        SessionHolder sessionHolder = (SessionHolder) args[2];
                        outStream.write(StringBytes.encodeToByteArray(TextBase.defaultInstance.encode((SchemaHolder) OptionalSettings.Companion.serializer(), settings)));
                        result = UnitResult.INSTANCE;
                        break;
                    }
                case 526:
                    {
                        Object value = args[0];
                        OutputStream outStream = (OutputStream) args[1];
                        SessionHolder sessionHolder = (SessionHolder) args[2];
                        result = writeValue((OptionalSettings) value, outStream, sessionHolder);
                        break;
                    }
                case 956:
                    result = getDefault();
                    break;
                case 1147:
                    {
                        InputStream input = (InputStream) args[0];
                        SessionHolder sessionHolder = (SessionHolder) args[1];
                        try {
                            TextBase format = TextBase.defaultInstance;
                            String text = StringBytes.decodeToString(StreamBytes.readAll(input));
                            format.getModule();
                            result = (OptionalSettings) format.decode((SchemaType) OptionalSettings.Companion.serializer(), text);
                            break;
                        } catch (Exception e) {
                            // Decodes the string passed to the exception.
                            short key = (short) (LongMixer.seed() ^ 0xffffce6e);
                            short offset = (short) (LongMixer.seed() ^ 0xffffdd67);
                            int[] codePoints = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int index = 0;
                            while (reader.hasNext()) {
                                int codePoint = reader.next();
                                CharTransform transform = CharTransform.of(codePoint);
                                codePoints[index] = transform.fromValue(transform.toValue(codePoint) - (key + index) + offset);
                                index++;
                            }
                            String message = new String(codePoints, 0, index);
                            throw new CorruptionException(message, e);
                        }
                    }
                default:
                    return null;
            }
            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override // app.datastore.RemoteResult
    public Object dispatch(int id, Object... args) {
        return dispatchLocal(id, args);
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
