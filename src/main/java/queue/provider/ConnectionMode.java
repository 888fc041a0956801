package queue.provider;

import java.util.Map;

/**
 * A serializers module built from its lookup tables: class serializers, polymorphic serializers by
 * base class and by name, and the default serializers and deserializers of each base class.
 */
public final class ConnectionMode extends ActivityLaunchers {
    public final Map classSerializers;
    public final Map polymorphicSerializers;
    public final Map polymorphicDefaultSerializers;
    public final Map polymorphicNames;
    public final Map polymorphicDefaultDeserializers;
    public final boolean hasDefaults;

    public ConnectionMode(Map classSerializers, Map polymorphicSerializers, Map polymorphicDefaultSerializers,
                          Map polymorphicNames, Map polymorphicDefaultDeserializers, boolean hasDefaults) {
        this.classSerializers = classSerializers;
        this.polymorphicSerializers = polymorphicSerializers;
        this.polymorphicDefaultSerializers = polymorphicDefaultSerializers;
        this.polymorphicNames = polymorphicNames;
        this.polymorphicDefaultDeserializers = polymorphicDefaultDeserializers;
        this.hasDefaults = hasDefaults;
    }
}
