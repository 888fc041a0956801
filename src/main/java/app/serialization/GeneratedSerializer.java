package app.serialization;

import kotlinx.serialization.KSerializer;

import app.loader2.MersenneRandom;

public interface GeneratedSerializer extends KSerializer {
    KSerializer[] childSerializers();

    KSerializer[] typeParametersSerializers();

    Object dispatch(int i, Object... objArr);

    abstract class SerializerHelper {
        public static KSerializer[] childSerializersOf(GeneratedSerializer generatedSerializer) {
            return (KSerializer[]) dispatchHelper(1, generatedSerializer);
        }

        public static Object dispatchHelper(int i, Object... objArr) {
            Object obj = null;
            switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    GeneratedSerializer generatedSerializer = (GeneratedSerializer) objArr[0];
                    obj = SerializerConstants.EMPTY_SERIALIZERS;
                    break;
            }
            return obj;
        }
    }
}
