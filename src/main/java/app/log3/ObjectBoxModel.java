/*
 * Builds the ObjectBox schema for six entities as a serialized model and hands it to a
 * BoxStoreBuilder. Each public method forwards to dispatch with a fixed integer key: createStore
 * and getModelBytes pass no arguments, and the six defineEntity methods pass the ModelBuilder they
 * receive. The model step creates one ModelBuilder, records the highest entity and index ids, runs
 * the six defineEntity methods in order on that shared builder, and calls build(). The store step
 * calls getModelBytes, wraps the bytes in a BoxStoreBuilder, and registers six generated entity
 * info objects. Entity and property names are computed at run time by keyed loops or helper calls,
 * not written as literals.
 */
package app.log3;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.PortProbe;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

/**
 * Declared abstract and holding only static members, so callers use it only through its static
 * methods. dispatch keeps all its state in locals, so calls share nothing through this class.
 */
public abstract class ObjectBoxModel {

    /**
     * Adds one entity to the caller's builder by passing it to dispatch as args[0]. The model step
     * calls this first and then the other five defineEntity methods, in order, on the same
     * builder.
     */
    public static void defineEntity1(io.objectbox.ModelBuilder modelBuilder) {
        dispatch(477091, modelBuilder);
    }

    /**
     * Called second by the model step, after defineEntity1 has returned, on the same ModelBuilder
     * instance.
     */
    public static void defineEntity2(io.objectbox.ModelBuilder modelBuilder) {
        dispatch(133382, modelBuilder);
    }

    /**
     * Called third by the model step. Like its siblings, it returns nothing, because the entity is
     * recorded inside the builder it is given.
     */
    public static void defineEntity3(io.objectbox.ModelBuilder modelBuilder) {
        dispatch(256503, modelBuilder);
    }

    /**
     * Called fourth by the model step. The key passed to dispatch is a constant, but the case it
     * reaches depends on the divisor dispatch computes on each call.
     */
    public static void defineEntity4(io.objectbox.ModelBuilder modelBuilder) {
        dispatch(492484, modelBuilder);
    }

    /**
     * Called fifth by the model step, so the four entities before it are already in the builder
     * when it runs.
     */
    public static void defineEntity5(io.objectbox.ModelBuilder modelBuilder) {
        dispatch(379625, modelBuilder);
    }

    /**
     * Called last by the model step. The model step then calls build() on the builder.
     */
    public static void defineEntity6(io.objectbox.ModelBuilder modelBuilder) {
        dispatch(138516, modelBuilder);
    }

    /**
     * Returns whatever dispatch yields, cast to BoxStoreBuilder. A cast of null succeeds, so if
     * dispatch falls to its default branch the caller gets null rather than an exception.
     */
    public static io.objectbox.BoxStoreBuilder createStore() {
        return (io.objectbox.BoxStoreBuilder) dispatch(133387);
    }

    /**
     * Produces a new model on each call. dispatch caches nothing, so each call rebuilds the whole
     * model through all six defineEntity methods.
     */
    public static byte[] getModelBytes() {
        return (byte[]) dispatch(112868);
    }

    // Routes a key to one of the model-building steps; the loops decode entity and property names.
    public static Object dispatch(int id, Object... args) {
        // Stays null for the branches that only change the builder they were given. Only the
        // store-building and model-building branches replace it with a value to return.
        Object result = null;
        // The divisor is recomputed from MersenneRandom.nextRandomInt() on every call, so the
        // branch a key reaches depends on that call's value. In Java a remainder takes the sign of
        // the dividend. For example, -5 % 3 is -2, so a negative id falls to default and returns
        // null.
        switch (id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            // Defines an entity with three properties: a self-assignable Long id, a unique
            // hash-indexed String, and a plain Long.
            case 1: {
                // Each builder branch reads its builder from args[0]. A call with no arguments
                // throws ArrayIndexOutOfBoundsException, and an argument of any other type throws
                // ClassCastException.
                io.objectbox.ModelBuilder modelBuilder = (io.objectbox.ModelBuilder) args[0];
                {
                    // The short cast keeps only the low 16 bits of the XOR. The key is then
                    // sign-extended when it is used in int arithmetic. For example, a low half of
                    // 0x9000 becomes -28672.
                    short key = (short) (SeedTable.seedHash() ^ 0x1683);
                    // The buffer holds one slot per char of the source text. count records how
                    // many slots the loop fills, and only those slots go into the String.
                    int[] chars = new int["".length()];
                    // Each name gets its own reader over its own source text. A reader is used
                    // once and then left behind.
                    StringCharReader reader = new StringCharReader("");
                    int count = 0;
                    // Walks the source value by value. For each value, the CharTransform chosen
                    // for it maps it to a number, the loop shifts that number by an offset built
                    // from the key and the position, and fromValue maps it back.
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        // The transform is looked up again for every value, so neighbouring values
                        // may go through different transforms.
                        CharTransform transform = CharTransform.of(codePoint);
                        // The parentheses make the offset key XOR position, and that offset is
                        // subtracted. With key 5 at index 2, the value drops by 5 ^ 2 = 7.
                        chars[count] = transform.fromValue(transform.getValue(codePoint) - (key ^ count));
                        // count is both the write slot and the position mixed into the offset, so
                        // it must only advance after the store.
                        count++;
                    }
                    // The int[] constructor of String treats each stored int as a Unicode code
                    // point. Any out-of-range result from fromValue would throw
                    // IllegalArgumentException here. entity() opens the entity that receives every
                    // following property call.
                    io.objectbox.ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity(new String(chars, 0, count));
                    // Sets entity id 2 with its uid. lastPropertyId repeats the exact id and uid
                    // of property 3, the highest property id this entity declares.
                    entityBuilder.id(2, 4663741762341928637L).lastPropertyId(3, 7692819094652521170L);
                    // Taken from a separate seedHash() call instead of reusing key, so this name
                    // is built with its own key.
                    short key1 = (short) (SeedTable.seedHash() ^ 0x7962);
                    int[] chars1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int count1 = 0;
                    while (reader1.hasNext()) {
                        int codePoint = reader1.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts key1 plus the position. With key1 = 10, the first three values
                        // drop by 10, 11 and 12.
                        chars1[count1] = transform.fromValue(transform.getValue(codePoint) - (key1 + count1));
                        count1++;
                    }
                    // Type 6 is ObjectBox Long. Flags 129 are ID (1) plus ID_SELF_ASSIGNABLE
                    // (128), so this is the entity's id property and objects may arrive with an id
                    // already set.
                    entityBuilder.property(new String(chars1, 0, count1), 6).id(1, 2487327737158985887L).flags(129);
                    // This key comes from MersenneRandom instead of seedHash.
                    short key2 = (short) (MersenneRandom.nextRandomInt() ^ 0x2fd);
                    int[] chars2 = new int["".length()];
                    StringCharReader reader2 = new StringCharReader("");
                    int count2 = 0;
                    while (reader2.hasNext()) {
                        int codePoint = reader2.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int value = transform.getValue(codePoint);
                        // Java binds + tighter than ^, so the added offset is KEY[i % KEY.length]
                        // ^ (2 * key2 + i). With key2 = 3 and i = 1 that is KEY[1] ^ 7. The modulo
                        // makes a name longer than KEY reuse the table from the start.
                        chars2[count2] = transform.fromValue((CipherTable.KEY[count2 % CipherTable.KEY.length] ^ key2 + key2 + count2) + value);
                        count2++;
                    }
                    // Type 9 is String. Flags 2080 are UNIQUE (32) plus INDEX_HASH (2048), so
                    // values are unique and indexed by hash. indexId(3, ...) gives that index its
                    // id and uid.
                    entityBuilder.property(new String(chars2, 0, count2), 9).id(2, 5039799675346595713L).flags(2080).indexId(3, 8390146358994717307L);
                    short key3 = (short) (SeedTable.seedHash() ^ 0x4bf5);
                    // A second key from another seedHash() call, used below as a per-position
                    // multiplier.
                    short key4 = (short) (SeedTable.seedHash() ^ 0x6ffe);
                    int[] chars3 = new int["".length()];
                    StringCharReader reader3 = new StringCharReader("");
                    int count3 = 0;
                    while (reader3.hasNext()) {
                        int codePoint = reader3.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int value = transform.getValue(codePoint);
                        // Parses as KEY[i] ^ (2 * key3 + i * key4), and the result is added. With
                        // key3 = 1, key4 = 2 and i = 3, the XOR operand is 8.
                        chars3[count3] = transform.fromValue((CipherTable.KEY[count3 % CipherTable.KEY.length] ^ key3 + key3 + count3 * key4) + value);
                        count3++;
                    }
                    // Property 3 is the one lastPropertyId named above. Its id and uid must stay
                    // paired with that call if either is changed.
                    entityBuilder.property(new String(chars3, 0, count3), 6).id(3, 7692819094652521170L);
                    // Closes this entity, so the next entity() call on the shared builder starts a
                    // fresh one instead of adding to this one.
                    entityBuilder.entityDone();
                }
                break;
            }
            // Defines an entity with id 5 and three properties shaped like the previous one: a
            // self-assignable Long id, a unique hash-indexed String, and a Long.
            case 2: {
                io.objectbox.ModelBuilder modelBuilder = (io.objectbox.ModelBuilder) args[0];
                {
                    // The key comes from SeedGenerator. Only its low 16 bits survive the cast.
                    short key = (short) (SeedGenerator.nextInt() ^ 0xa9d);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int count = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds instead of subtracts. Key 100 shifts the first three values by 100,
                        // 101 and 102.
                        chars[count] = transform.fromValue(key + count + transform.getValue(codePoint));
                        count++;
                    }
                    io.objectbox.ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity(new String(chars, 0, count));
                    // lastPropertyId matches property 3, which closes the property list below.
                    entityBuilder.id(5, 8221582343757039743L).lastPropertyId(3, 3978915222785981806L);
                    // This name comes from one helper call with one key instead of an inline loop.
                    // The property itself is set up like the id property of the previous entity.
                    entityBuilder.property(ContextResolver.xorDecode("", (short) (LongMixer.getIntValue() ^ 0xffffac1e)), 6).id(1, 5169679910672259124L).flags(129);
                    // This helper takes two keys, each from its own secureInt() call. Flags 2080
                    // again mark a unique hash index, here with index id 6.
                    entityBuilder.property(ReflectionUtils.decodeWithKeys("", (short) (RandomSource3.secureInt() ^ 0xe3), (short) (RandomSource3.secureInt() ^ 0x41af)), 9).id(2, 2570539383598603475L).flags(2080).indexId(6, 1906715744739673697L);
                    // The upper ffff of the constant only touches bits the short cast discards, so
                    // only 0xb048 affects key1.
                    short key1 = (short) (LongMixer.getIntValue() ^ 0xffffb048);
                    int[] chars1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int count1 = 0;
                    while (reader1.hasNext()) {
                        int codePoint = reader1.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // key1 is promoted to int, so key1 + key1 + count1 is not wrapped to 16
                        // bits. For example, key1 = 20000 adds 40000 at index 0.
                        chars1[count1] = transform.fromValue(key1 + key1 + count1 + transform.getValue(codePoint));
                        count1++;
                    }
                    entityBuilder.property(new String(chars1, 0, count1), 6).id(3, 3978915222785981806L);
                    entityBuilder.entityDone();
                }
                break;
            }
            // Defines the entity with id 7 and twelve properties (ids 1 to 12), constructed
            // through a no-argument constructor.
            case 3: {
                io.objectbox.ModelBuilder modelBuilder = (io.objectbox.ModelBuilder) args[0];
                {
                    // Two keys come from two getCachedInt() calls. Both are combined in the offset
                    // below.
                    short key = (short) (LongStore.getCachedInt() ^ 0xffff9a62);
                    short key1 = (short) (LongStore.getCachedInt() ^ 0xffff875d);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int count = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts (key + i) and then key1. With key 4, key1 6 and i = 2, the
                        // value drops by 12.
                        chars[count] = transform.fromValue(transform.getValue(codePoint) - (key + count) - key1);
                        count++;
                    }
                    io.objectbox.ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity(new String(chars, 0, count));
                    // Id 7 and this uid are the exact pair the model step passes to lastEntityId,
                    // since 7 is the highest entity id among the six.
                    entityBuilder.id(7, 7273243816461055632L).lastPropertyId(12, 5435196906169887639L);
                    // Entity flag 1 is USE_NO_ARG_CONSTRUCTOR, so ObjectBox creates these objects
                    // through a no-argument constructor.
                    entityBuilder.flags(1);
                    // The id property here carries only ID (1). Unlike flags 129 on the earlier
                    // entities, ID_SELF_ASSIGNABLE is not set.
                    entityBuilder.property(CipherTable.decodeIndexed("", (short) (SeedTable.seedHash() ^ 0x501d)), 6).id(1, 1278004000143440792L).flags(1);
                    short key2 = (short) (SeedRandom.nextInt2() ^ 0x4958);
                    short key3 = (short) (SeedRandom.nextInt2() ^ 0x1131);
                    int[] chars1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int count1 = 0;
                    while (reader1.hasNext()) {
                        int codePoint = reader1.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // * binds before ^, so the added offset is (i * key3) ^ key2. With key2 =
                        // 9, key3 = 4 and i = 2, that is 8 ^ 9 = 1.
                        chars1[count1] = transform.fromValue((count1 * key3 ^ key2) + transform.getValue(codePoint));
                        count1++;
                    }
                    // Properties 2 through 7 are all Strings with no flags and no index.
                    entityBuilder.property(new String(chars1, 0, count1), 9).id(2, 161510920567640561L);
                    entityBuilder.property(NativeBridge.decode("", (short) (LongMixer.getIntValue() ^ 0xffffcaa6)), 9).id(3, 843675082981936525L);
                    short key4 = (short) (LongStore.getCachedInt() ^ 0xffffec9e);
                    short key5 = (short) (LongStore.getCachedInt() ^ 0xffff967c);
                    int[] chars2 = new int["".length()];
                    StringCharReader reader2 = new StringCharReader("");
                    int count2 = 0;
                    while (reader2.hasNext()) {
                        int codePoint = reader2.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        chars2[count2] = transform.fromValue(transform.getValue(codePoint)
                                - (CipherTable.KEY[count2 % CipherTable.KEY.length] ^ count2 * key5 + key4));
                        count2++;
                    }
                    entityBuilder.property(new String(chars2, 0, count2), 9).id(4, 4091721147564268269L);
                    short key6 = (short) (LongStore.getCachedInt() ^ 0xffff8f30);
                    short key7 = (short) (LongStore.getCachedInt() ^ 0xffff88eb);
                    int[] chars3 = new int["".length()];
                    StringCharReader reader3 = new StringCharReader("");
                    int count3 = 0;
                    while (reader3.hasNext()) {
                        int codePoint = reader3.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts key6 + i and then adds key7, for a net shift of key7 - key6 -
                        // i at position i.
                        chars3[count3] = transform.fromValue(transform.getValue(codePoint) - (key6 + count3) + key7);
                        count3++;
                    }
                    entityBuilder.property(new String(chars3, 0, count3), 9).id(5, 5709910225483699207L);
                    short key8 = (short) (RandomSource.getSeedInt() ^ 0xffff9721);
                    int[] chars4 = new int["".length()];
                    StringCharReader reader4 = new StringCharReader("");
                    int count4 = 0;
                    while (reader4.hasNext()) {
                        int codePoint = reader4.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts twice key8 plus the position. With key8 = 50 at index 1, the
                        // value drops by 101.
                        chars4[count4] = transform.fromValue(transform.getValue(codePoint) - (key8 + key8 + count4));
                        count4++;
                    }
                    entityBuilder.property(new String(chars4, 0, count4), 9).id(6, 5570335660446409592L);
                    // A two-key helper, with each key taken from a separate seedHash() call.
                    entityBuilder.property(RuntimeHelper.decode("", (short) (SeedTable.seedHash() ^ 0x494a),
                            (short) (SeedTable.seedHash() ^ 0x2e21)), 9).id(7, 723749807290927454L);
                    short key9 = (short) (RandomSource.getSeedInt() ^ 0xffffd229);
                    int[] chars5 = new int["".length()];
                    StringCharReader reader5 = new StringCharReader("");
                    int count5 = 0;
                    while (reader5.hasNext()) {
                        int codePoint = reader5.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds three times key9 plus the position. A negative key makes this a
                        // decrease: key9 = -2 at index 0 shifts by -6.
                        chars5[count5] = transform.fromValue(key9 + key9 + key9 + count5 + transform.getValue(codePoint));
                        count5++;
                    }
                    // Type 5 is Int. Flag 2 is NON_PRIMITIVE_TYPE, which marks a wrapper field
                    // such as Integer that can hold null.
                    entityBuilder.property(new String(chars5, 0, count5), 5).id(8, 8982210035423474490L).flags(2);
                    // A Long without NON_PRIMITIVE_TYPE, unlike properties 10 and 11 right after
                    // it.
                    entityBuilder.property(ReflectionUtil2.decode("", (short) (SeedGenerator.nextInt() ^ 0x6140),
                            (short) (SeedGenerator.nextInt() ^ 0x6974)), 6).id(9, 2261603074896632740L);
                    // A Long with flag 2, so it is a nullable wrapper field.
                    entityBuilder.property(ReflectionHelper2.decodeLong("", (short) (LongMixer.getIntValue() ^ 0xffffa486)), 6)
                            .id(10, 8068629789001131868L).flags(2);
                    short key10 = (short) (LongStore.getCachedInt() ^ 0xffff8b23);
                    int[] chars6 = new int["".length()];
                    StringCharReader reader6 = new StringCharReader("");
                    int count6 = 0;
                    while (reader6.hasNext()) {
                        int codePoint = reader6.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts key10 plus the position. With key10 = 7, the first two values
                        // drop by 7 and 8.
                        chars6[count6] = transform.fromValue(transform.getValue(codePoint) - (key10 + count6));
                        count6++;
                    }
                    entityBuilder.property(new String(chars6, 0, count6), 6).id(11, 203922116998730122L).flags(2);
                    short key11 = (short) (MersenneRandom.nextRandomInt() ^ 0x60dc);
                    int[] chars7 = new int["".length()];
                    StringCharReader reader7 = new StringCharReader("");
                    int count7 = 0;
                    while (reader7.hasNext()) {
                        int codePoint = reader7.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int value = transform.getValue(codePoint);
                        // The added offset is KEY[i] ^ (2 * key11 + i), the same shape as the
                        // third name of the first entity but with its own key.
                        chars7[count7] = transform.fromValue((CipherTable.KEY[count7 % CipherTable.KEY.length] ^ key11 + key11 + count7) + value);
                        count7++;
                    }
                    // Property 12 is the highest id in this entity and matches lastPropertyId(12,
                    // ...) exactly.
                    entityBuilder.property(new String(chars7, 0, count7), 9).id(12, 5435196906169887639L);
                    entityBuilder.entityDone();
                }
                break;
            }
            // Defines the entity with id 6 and six properties, including the Long that holds the
            // highest index id in the model.
            case 4: {
                io.objectbox.ModelBuilder modelBuilder = (io.objectbox.ModelBuilder) args[0];
                {
                    short key = (short) (LongStore.getCachedInt() ^ 0xffff8b74);
                    short key1 = (short) (LongStore.getCachedInt() ^ 0xffffc349);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int count = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int value = transform.getValue(codePoint);
                        // Parses as KEY[i] ^ (2 * key + i * key1), and the result is added. With
                        // key = 2, key1 = 3 and i = 1, the operand is 7.
                        chars[count] = transform.fromValue((CipherTable.KEY[count % CipherTable.KEY.length] ^ key + key + count * key1) + value);
                        count++;
                    }
                    io.objectbox.ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity(new String(chars, 0, count));
                    // lastPropertyId(6, ...) pairs with the Bool property 6 at the end of this
                    // case.
                    entityBuilder.id(6, 12703772397141565L).lastPropertyId(6, 5799777633091392352L);
                    // Flags 1 mark the id property without ID_SELF_ASSIGNABLE.
                    entityBuilder.property(ReflectionUtils.xorString("", (short) (SeedTable.seedHash() ^ 0x7ef9)), 6).id(1, 3890826395609708293L).flags(1);
                    entityBuilder.property(ContextResolver.xorDecode("", (short) (SeedGenerator.nextInt() ^ 0x69f7)), 9).id(2, 5651997481764933256L);
                    short key2 = (short) (LongMixer.getIntValue() ^ 0xffff8541);
                    short key3 = (short) (LongMixer.getIntValue() ^ 0xffff92cd);
                    int[] chars1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int count1 = 0;
                    while (reader1.hasNext()) {
                        int codePoint = reader1.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds key2 + i and subtracts key3, for a net shift of key2 - key3 + i.
                        chars1[count1] = transform.fromValue(key2 + count1 + transform.getValue(codePoint) - key3);
                        count1++;
                    }
                    entityBuilder.property(new String(chars1, 0, count1), 9).id(3, 6322334857243580475L);
                    // Flag 8 is INDEXED, a plain value index rather than the hash index used
                    // elsewhere. indexId(7, ...) is the pair the model step passes to lastIndexId.
                    entityBuilder.property(PortProbe.decodeString("", (short) (LongMixer.getIntValue() ^ 0xffffcdb1)), 6)
                            .id(4, 5497435817625503227L).flags(8).indexId(7, 6540243877547009042L);
                    // Two keys come from two SeedRandom.nextInt2() calls and go into one helper.
                    entityBuilder.property(CompatUtil.decodeSdk("", (short) (SeedRandom.nextInt2() ^ 0x3ba8),
                            (short) (SeedRandom.nextInt2() ^ 0x382b)), 6).id(5, 8567190885803775258L);
                    short key4 = (short) (RandomSource.getSeedInt() ^ 0xffffbb86);
                    int[] chars2 = new int["".length()];
                    StringCharReader reader2 = new StringCharReader("");
                    int count2 = 0;
                    while (reader2.hasNext()) {
                        int codePoint = reader2.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts three times key4 plus the position. With key4 = 1 at index 2,
                        // the drop is 5.
                        chars2[count2] = transform.fromValue(transform.getValue(codePoint) - (key4 + key4 + key4 + count2));
                        count2++;
                    }
                    // Type 1 is Bool. As the highest id here, it is the property that
                    // lastPropertyId points to.
                    entityBuilder.property(new String(chars2, 0, count2), 1).id(6, 5799777633091392352L);
                    entityBuilder.entityDone();
                }
                break;
            }
            // Defines the entity with id 1: 48 properties with ids up to 51. Ids 19, 40 and 41 are
            // unused, and ids do not follow declaration order.
            case 5: {
                io.objectbox.ModelBuilder modelBuilder = (io.objectbox.ModelBuilder) args[0];
                {
                    // Both keys come from SeedGenerator and are mixed as (i * key1) ^ key.
                    short key = (short) (SeedGenerator.nextInt() ^ 0x433f);
                    short key1 = (short) (SeedGenerator.nextInt() ^ 0x3ccc);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int count = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // * binds before ^, so the added offset is (count * key1) ^ key. With key
                        // = 6, key1 = 2 and i = 1, that is 2 ^ 6 = 4.
                        chars[count] = transform.fromValue((count * key1 ^ key) + transform.getValue(codePoint));
                        count++;
                    }
                    io.objectbox.ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity(new String(chars, 0, count));
                    // lastPropertyId(51, ...) matches property 51, which is declared last,
                    // although ids such as 42, 47, 38 and 45 appear mid-list.
                    entityBuilder.id(1, 2305710246484717100L).lastPropertyId(51, 3644970190399385326L);
                    // Uses the same no-argument-constructor entity flag as the twelve-property
                    // entity.
                    entityBuilder.flags(1);
                    // The self-assignable Long id again, with flags 129.
                    entityBuilder.property(NativeBridge.decode("", (short) (SeedRandom.nextInt2() ^ 0x261)), 6).id(1, 7002351939863904889L)
                            .flags(129);
                    short key2 = (short) (LongMixer.getIntValue() ^ 0xffff95a1);
                    short key3 = (short) (LongMixer.getIntValue() ^ 0xfffffc32);
                    int[] chars1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int count1 = 0;
                    while (reader1.hasNext()) {
                        int codePoint = reader1.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        chars1[count1] = transform.fromValue(transform.getValue(codePoint)
                                - (CipherTable.KEY[count1 % CipherTable.KEY.length] ^ count1 * key3 + key2));
                        count1++;
                    }
                    // A unique hash-indexed String using index id 1, the lowest index id in the
                    // model.
                    entityBuilder.property(new String(chars1, 0, count1), 9).id(2, 778042555652685282L).flags(2080).indexId(1, 7428660482915269715L);
                    short key4 = (short) (RandomSource3.secureInt() ^ 0x67df);
                    short key5 = (short) (RandomSource3.secureInt() ^ 0x3974);
                    int[] chars2 = new int["".length()];
                    StringCharReader reader2 = new StringCharReader("");
                    int count2 = 0;
                    while (reader2.hasNext()) {
                        int codePoint = reader2.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts key4 + i and adds key5, for a net shift of key5 - key4 - i.
                        chars2[count2] = transform.fromValue(transform.getValue(codePoint) - (key4 + count2) + key5);
                        count2++;
                    }
                    entityBuilder.property(new String(chars2, 0, count2), 9).id(3, 7308767176804457523L);
                    entityBuilder.property(CipherTable.decodeOffset("", (short) (LongMixer.getIntValue() ^ 0xffffe00c)), 9).id(4, 9130499983839598774L);
                    short key6 = (short) (LongMixer.getIntValue() ^ 0xffffa60e);
                    short key7 = (short) (LongMixer.getIntValue() ^ 0xffffc77a);
                    int[] chars3 = new int["".length()];
                    StringCharReader reader3 = new StringCharReader("");
                    int count3 = 0;
                    while (reader3.hasNext()) {
                        int codePoint = reader3.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds key6, key7 and the position together. With key6 = 1 and key7 = 2,
                        // index 0 shifts by 3.
                        chars3[count3] = transform.fromValue(key6 + count3 + transform.getValue(codePoint) + key7);
                        count3++;
                    }
                    entityBuilder.property(new String(chars3, 0, count3), 9).id(5, 7359507745352069708L);
                    entityBuilder.property(ReflectiveHelper.decode("", (short) (SeedGenerator.nextInt() ^ 0x260f)), 9).id(6, 7423373800227014545L);
                    short key8 = (short) (SeedGenerator.nextInt() ^ 0x4d1);
                    short key9 = (short) (SeedGenerator.nextInt() ^ 0x2257);
                    int[] chars4 = new int["".length()];
                    StringCharReader reader4 = new StringCharReader("");
                    int count4 = 0;
                    while (reader4.hasNext()) {
                        int codePoint = reader4.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts (i * key9) ^ key8. With key8 = 3, key9 = 5 and i = 1, the
                        // value drops by 5 ^ 3 = 6.
                        chars4[count4] = transform.fromValue(transform.getValue(codePoint) - (count4 * key9 ^ key8));
                        count4++;
                    }
                    entityBuilder.property(new String(chars4, 0, count4), 9).id(7, 5537993168930395367L);
                    entityBuilder.property(ReflectionHelper2.decodeLong("", (short) (RandomSource3.secureInt() ^ 0x1776)), 9)
                            .id(8, 1717259358368050061L);
                    entityBuilder.property(CipherTable.table("", (short) (LongStore.getCachedInt() ^ 0xffffdf8f)), 9)
                            .id(9, 568763877064515005L);
                    short key10 = (short) (MersenneRandom.nextRandomInt() ^ 0x783c);
                    int[] chars5 = new int["".length()];
                    StringCharReader reader5 = new StringCharReader("");
                    int count5 = 0;
                    while (reader5.hasNext()) {
                        int codePoint = reader5.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int value = transform.getValue(codePoint);
                        // The added offset is KEY[i] ^ (2 * key10 + i), reading the table
                        // cyclically by position.
                        chars5[count5] = transform.fromValue((CipherTable.KEY[count5 % CipherTable.KEY.length] ^ key10 + key10 + count5) + value);
                        count5++;
                    }
                    entityBuilder.property(new String(chars5, 0, count5), 9).id(10, 7909962022878722422L);
                    entityBuilder.property(PortProbe.decodeWithKey("", (short) (SeedGenerator.nextInt() ^ 0x720b),
                            (short) (SeedGenerator.nextInt() ^ 0xe7f)), 9).id(11, 3287166398818266455L);
                    short key11 = (short) (MersenneRandom.nextRandomInt() ^ 0x6a32);
                    int[] chars6 = new int["".length()];
                    StringCharReader reader6 = new StringCharReader("");
                    int count6 = 0;
                    while (reader6.hasNext()) {
                        int codePoint = reader6.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds key11 plus the position. With key11 = -1, the value at index 1 is
                        // left unchanged.
                        chars6[count6] = transform.fromValue(key11 + count6 + transform.getValue(codePoint));
                        count6++;
                    }
                    // A nullable Int, marked by flag 2 as NON_PRIMITIVE_TYPE.
                    entityBuilder.property(new String(chars6, 0, count6), 5).id(12, 2270198828722992415L).flags(2);
                    short key12 = (short) (MersenneRandom.nextRandomInt() ^ 0x2904);
                    int[] chars7 = new int["".length()];
                    StringCharReader reader7 = new StringCharReader("");
                    int count7 = 0;
                    while (reader7.hasNext()) {
                        int codePoint = reader7.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // The parentheses make the XOR of key12 and the position happen before it
                        // is added to the value.
                        chars7[count7] = transform.fromValue((key12 ^ count7) + transform.getValue(codePoint));
                        count7++;
                    }
                    entityBuilder.property(new String(chars7, 0, count7), 9).id(13, 537383798168060609L);
                    short key13 = (short) (SeedRandom.nextInt2() ^ 0x15e3);
                    short key14 = (short) (SeedRandom.nextInt2() ^ 0x6eda);
                    int[] chars8 = new int["".length()];
                    StringCharReader reader8 = new StringCharReader("");
                    int count8 = 0;
                    while (reader8.hasNext()) {
                        int codePoint = reader8.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds key13 + i and subtracts key14, for a net shift of key13 - key14 +
                        // i.
                        chars8[count8] = transform.fromValue(key13 + count8 + transform.getValue(codePoint) - key14);
                        count8++;
                    }
                    entityBuilder.property(new String(chars8, 0, count8), 9).id(14, 3566853316836528923L);
                    // Property id 42 sits between 14 and 15. The ids here do not follow
                    // declaration order.
                    entityBuilder.property(PortProbe.decodeString("", (short) (RandomSource3.secureInt() ^ 0x3d84)), 9)
                            .id(42, 5942336102769067609L);
                    entityBuilder.property(CompatUtil.decodeSdk("", (short) (SeedTable.seedHash() ^ 0x54ab),
                            (short) (SeedTable.seedHash() ^ 0x57dd)), 9).id(15, 7028572679601341956L);
                    entityBuilder.property(CipherTable.decodeIndexed("", (short) (LongStore.getCachedInt() ^ 0xffff8dab)), 9)
                            .id(16, 1569964455247815559L);
                    short key15 = (short) (LongMixer.getIntValue() ^ 0xffff8d4d);
                    short key16 = (short) (LongMixer.getIntValue() ^ 0xffff8a47);
                    int[] chars9 = new int["".length()];
                    StringCharReader reader9 = new StringCharReader("");
                    int count9 = 0;
                    while (reader9.hasNext()) {
                        int codePoint = reader9.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds (i * key16) ^ key15, with the multiplication done first.
                        chars9[count9] = transform.fromValue((count9 * key16 ^ key15) + transform.getValue(codePoint));
                        count9++;
                    }
                    entityBuilder.property(new String(chars9, 0, count9), 9).id(47, 2037210202169327287L);
                    short key17 = (short) (RandomSource.getSeedInt() ^ 0xffffcace);
                    int[] chars10 = new int["".length()];
                    StringCharReader reader10 = new StringCharReader("");
                    int count10 = 0;
                    while (reader10.hasNext()) {
                        int codePoint = reader10.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        chars10[count10] = transform.fromValue(transform.getValue(codePoint)
                                - (CipherTable.KEY[count10 % CipherTable.KEY.length] ^ key17 + count10));
                        count10++;
                    }
                    entityBuilder.property(new String(chars10, 0, count10), 9).id(17, 9025396360232448626L);
                    short key18 = (short) (LongStore.getCachedInt() ^ 0xffffc19c);
                    short key19 = (short) (LongStore.getCachedInt() ^ 0xffffdfe9);
                    int[] chars11 = new int["".length()];
                    StringCharReader reader11 = new StringCharReader("");
                    int count11 = 0;
                    while (reader11.hasNext()) {
                        int codePoint = reader11.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        chars11[count11] = transform.fromValue(transform.getValue(codePoint)
                                - (CipherTable.KEY[count11 % CipherTable.KEY.length] ^ count11 * key19 + key18));
                        count11++;
                    }
                    // Type 23 is ObjectBox ByteVector, a byte[] property.
                    entityBuilder.property(new String(chars11, 0, count11), 23).id(18, 4027052700362274881L);
                    // A nullable Long with id 38, placed between properties 18 and 20.
                    entityBuilder.property(ContextResolver.decodeRange("", (short) (RandomSource3.secureInt() ^ 0x1d84),
                            (short) (RandomSource3.secureInt() ^ 0x42cd)), 6).id(38, 6839980279111398227L).flags(2);
                    entityBuilder.property(CipherTable.decodeOffset("", (short) (MersenneRandom.nextRandomInt() ^ 0x4c05)), 9).id(20, 4050753947210765200L);
                    short key20 = (short) (SeedGenerator.nextInt() ^ 0x632c);
                    short key21 = (short) (SeedGenerator.nextInt() ^ 0x55f);
                    int[] chars12 = new int["".length()];
                    StringCharReader reader12 = new StringCharReader("");
                    int count12 = 0;
                    while (reader12.hasNext()) {
                        int codePoint = reader12.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds key20, key21 and the position.
                        chars12[count12] = transform.fromValue(key20 + count12 + transform.getValue(codePoint) + key21);
                        count12++;
                    }
                    entityBuilder.property(new String(chars12, 0, count12), 6).id(21, 1042285961324777436L).flags(2);
                    // A nullable Long whose name comes from a one-key helper.
                    entityBuilder.property(ReflectiveHelper.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0x7517)), 6).id(22, 3413072707841906175L)
                            .flags(2);
                    short key22 = (short) (SeedGenerator.nextInt() ^ 0x42c);
                    short key23 = (short) (SeedGenerator.nextInt() ^ 0x7b3d);
                    int[] chars13 = new int["".length()];
                    StringCharReader reader13 = new StringCharReader("");
                    int count13 = 0;
                    while (reader13.hasNext()) {
                        int codePoint = reader13.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts (i * key23) ^ key22, in the same form as the name of property
                        // 7.
                        chars13[count13] = transform.fromValue(transform.getValue(codePoint) - (count13 * key23 ^ key22));
                        count13++;
                    }
                    entityBuilder.property(new String(chars13, 0, count13), 9).id(23, 7163219720336517785L);
                    entityBuilder.property(ReflectionHelper2.decodeLong("", (short) (SeedTable.seedHash() ^ 0x194d)), 9)
                            .id(24, 7645330965275583071L);
                    // A nullable Long whose name comes from CipherTable.table with one key.
                    entityBuilder.property(CipherTable.table("",
                            (short) (RandomSource3.secureInt() ^ 0x6cc6)), 6).id(25, 7777263506361362487L).flags(2);
                    short key24 = (short) (RandomSource.getSeedInt() ^ 0xffffe238);
                    int[] chars14 = new int["".length()];
                    StringCharReader reader14 = new StringCharReader("");
                    int count14 = 0;
                    while (reader14.hasNext()) {
                        int codePoint = reader14.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int value = transform.getValue(codePoint);
                        // Adds KEY[i] ^ (2 * key24 + i).
                        chars14[count14] = transform.fromValue((CipherTable.KEY[count14 % CipherTable.KEY.length] ^ key24 + key24 + count14) + value);
                        count14++;
                    }
                    entityBuilder.property(new String(chars14, 0, count14), 9).id(26, 6234736050222211743L);
                    short key25 = (short) (RandomSource.getSeedInt() ^ 0xfffff38a);
                    short key26 = (short) (RandomSource.getSeedInt() ^ 0xffffb963);
                    int[] chars15 = new int["".length()];
                    StringCharReader reader15 = new StringCharReader("");
                    int count15 = 0;
                    while (reader15.hasNext()) {
                        int codePoint = reader15.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int value = transform.getValue(codePoint);
                        // Adds KEY[i] ^ (2 * key25 + i * key26). Both keys come from separate
                        // getSeedInt() calls.
                        chars15[count15] = transform.fromValue((CipherTable.KEY[count15 % CipherTable.KEY.length] ^ key25 + key25 + count15 * key26) + value);
                        count15++;
                    }
                    entityBuilder.property(new String(chars15, 0, count15), 9).id(27, 6666208962528731927L);
                    short key27 = (short) (RandomSource3.secureInt() ^ 0x1e0c);
                    int[] chars16 = new int["".length()];
                    StringCharReader reader16 = new StringCharReader("");
                    int count16 = 0;
                    while (reader16.hasNext()) {
                        int codePoint = reader16.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds key27 plus the position. This feeds property 28, another nullable
                        // Long.
                        chars16[count16] = transform.fromValue(key27 + count16 + transform.getValue(codePoint));
                        count16++;
                    }
                    entityBuilder.property(new String(chars16, 0, count16), 6).id(28, 5850533971696527640L).flags(2);
                    // A Bool property with no flags, named through a one-key helper.
                    entityBuilder.property(ContextResolver.xorDecode("",
                            (short) (RandomSource.getSeedInt() ^ 0xffffc346)), 1).id(29, 1716834145164463499L);
                    entityBuilder.property(ReflectionUtils.decodeWithKeys("",
                            (short) (LongMixer.getIntValue() ^ 0xffff9300), (short) (LongMixer.getIntValue() ^ 0xffffc1d0)), 9)
                            .id(45, 4172880377897958338L);
                    entityBuilder.property(PortProbe.decodeString("", (short) (LongStore.getCachedInt() ^ 0xffffd36c)), 9)
                            .id(30, 4817299012656145310L);
                    short key28 = (short) (MersenneRandom.nextRandomInt() ^ 0x36b1);
                    short key29 = (short) (MersenneRandom.nextRandomInt() ^ 0x3cdc);
                    int[] chars17 = new int["".length()];
                    StringCharReader reader17 = new StringCharReader("");
                    int count17 = 0;
                    while (reader17.hasNext()) {
                        int codePoint = reader17.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts key28 + i and then key29, so both keys lower the value.
                        chars17[count17] = transform.fromValue(transform.getValue(codePoint) - (key28 + count17) - key29);
                        count17++;
                    }
                    // Properties 31 to 34 are Ints without flag 2, so they are primitive, unlike
                    // the nullable Int at id 12.
                    entityBuilder.property(new String(chars17, 0, count17), 5).id(31, 5734356383935916744L);
                    short key30 = (short) (MersenneRandom.nextRandomInt() ^ 0x36ef);
                    int[] chars18 = new int["".length()];
                    StringCharReader reader18 = new StringCharReader("");
                    int count18 = 0;
                    while (reader18.hasNext()) {
                        int codePoint = reader18.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts three times key30 plus the position.
                        chars18[count18] = transform.fromValue(transform.getValue(codePoint) - (key30 + key30 + key30 + count18));
                        count18++;
                    }
                    entityBuilder.property(new String(chars18, 0, count18), 5).id(32, 8311224900836453401L);
                    short key31 = (short) (SeedRandom.nextInt2() ^ 0x4f98);
                    short key32 = (short) (SeedRandom.nextInt2() ^ 0x4ff8);
                    int[] chars19 = new int["".length()];
                    StringCharReader reader19 = new StringCharReader("");
                    int count19 = 0;
                    while (reader19.hasNext()) {
                        int codePoint = reader19.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds (i * key32) ^ key31.
                        chars19[count19] = transform.fromValue((count19 * key32 ^ key31) + transform.getValue(codePoint));
                        count19++;
                    }
                    entityBuilder.property(new String(chars19, 0, count19), 5).id(33, 2442761429506287059L);
                    short key33 = (short) (RandomSource.getSeedInt() ^ 0xffffb1a9);
                    int[] chars20 = new int["".length()];
                    StringCharReader reader20 = new StringCharReader("");
                    int count20 = 0;
                    while (reader20.hasNext()) {
                        int codePoint = reader20.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        chars20[count20] = transform.fromValue(transform.getValue(codePoint)
                                - (CipherTable.KEY[count20 % CipherTable.KEY.length] ^ key33 + count20));
                        count20++;
                    }
                    entityBuilder.property(new String(chars20, 0, count20), 5).id(34, 6240203718668655164L);
                    // A two-key helper whose keys come from MersenneRandom.
                    entityBuilder.property(ReflectiveLoader3.decodePort("", (short) (MersenneRandom.nextRandomInt() ^ 0x105),
                            (short) (MersenneRandom.nextRandomInt() ^ 0x1ae5)), 9).id(35, 8976480442007006092L);
                    // A Bool with INDEXED (8) and index id 2, so it has a value index rather than
                    // a hash index.
                    entityBuilder.property(ContextResolver.decodeRange("",
                            (short) (LongMixer.getIntValue() ^ 0xffff8b8f), (short) (LongMixer.getIntValue() ^ 0xffffc0ad)), 1)
                            .id(36, 3489335071768522908L).flags(8).indexId(2, 8618184079809141633L);
                    short key34 = (short) (RandomSource.getSeedInt() ^ 0xffffaacf);
                    int[] chars21 = new int["".length()];
                    StringCharReader reader21 = new StringCharReader("");
                    int count21 = 0;
                    while (reader21.hasNext()) {
                        int codePoint = reader21.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts twice key34 plus the position.
                        chars21[count21] = transform.fromValue(transform.getValue(codePoint) - (key34 + key34 + count21));
                        count21++;
                    }
                    entityBuilder.property(new String(chars21, 0, count21), 5).id(37, 7164741999554096061L);
                    short key35 = (short) (SeedTable.seedHash() ^ 0x78e7);
                    short key36 = (short) (SeedTable.seedHash() ^ 0x3de);
                    int[] chars22 = new int["".length()];
                    StringCharReader reader22 = new StringCharReader("");
                    int count22 = 0;
                    while (reader22.hasNext()) {
                        int codePoint = reader22.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Adds key35, key36 and the position.
                        chars22[count22] = transform.fromValue(key35 + count22 + transform.getValue(codePoint) + key36);
                        count22++;
                    }
                    entityBuilder.property(new String(chars22, 0, count22), 6).id(39, 6226829217370225557L).flags(2);
                    // A Bool with id 43, with no flags.
                    entityBuilder.property(ReflectiveHelper.decode("", (short) (LongStore.getCachedInt() ^ 0xffff97da)), 1)
                            .id(43, 8424646050136626483L);
                    short key37 = (short) (MersenneRandom.nextRandomInt() ^ 0x7b84);
                    short key38 = (short) (MersenneRandom.nextRandomInt() ^ 0x2439);
                    int[] chars23 = new int["".length()];
                    StringCharReader reader23 = new StringCharReader("");
                    int count23 = 0;
                    while (reader23.hasNext()) {
                        int codePoint = reader23.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts (i * key38) ^ key37.
                        chars23[count23] = transform.fromValue(transform.getValue(codePoint) - (count23 * key38 ^ key37));
                        count23++;
                    }
                    entityBuilder.property(new String(chars23, 0, count23), 6).id(44, 4132369388932843161L).flags(2);
                    // A primitive Int with id 46.
                    entityBuilder.property(ReflectionHelper2.decodeLong("", (short) (SeedGenerator.nextInt() ^ 0x5815)), 5)
                            .id(46, 5583705371230274767L);
                    short key39 = (short) (SeedGenerator.nextInt() ^ 0x61bc);
                    int[] chars24 = new int["".length()];
                    StringCharReader reader24 = new StringCharReader("");
                    int count24 = 0;
                    while (reader24.hasNext()) {
                        int codePoint = reader24.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts key39 plus the position.
                        chars24[count24] = transform.fromValue(transform.getValue(codePoint) - (key39 + count24));
                        count24++;
                    }
                    entityBuilder.property(new String(chars24, 0, count24), 9).id(48, 2639870433437776299L);
                    // A Bool with id 49.
                    entityBuilder.property(ReflectionUtils.decodeString("",
                            (short) (LongMixer.getIntValue() ^ 0xffffc67e)), 1).id(49, 5391996166263363247L);
                    // An Int with id 50, named by a two-key helper.
                    entityBuilder.property(PortProbe.decodeWithKey("", (short) (RandomSource.getSeedInt() ^ 0xffffa2f0),
                            (short) (RandomSource.getSeedInt() ^ 0xffffb724)), 5).id(50, 3395020175263321673L);
                    // Property 51 is the highest id and matches lastPropertyId(51, ...) set at the
                    // start of this entity.
                    entityBuilder.property(ReflectionUtils.xorString("", (short) (LongMixer.getIntValue() ^ 0xffffa0a4)), 9)
                            .id(51, 3644970190399385326L);
                    entityBuilder.entityDone();
                }
                break;
            }
            // Defines the entity with id 3 and three properties. The entity is opened in one
            // expression, and its locals live directly in the case block instead of an inner
            // block.
            case 6: {
                io.objectbox.ModelBuilder.EntityBuilder entityBuilder = ((io.objectbox.ModelBuilder) args[0])
                        .entity(ContextResolver.xorDecode("", (short) (RandomSource3.secureInt() ^ 0x52ba)));
                // lastPropertyId repeats the id and uid of property 3 below.
                entityBuilder.id(3, 459192778346628753L).lastPropertyId(3, 7988755143687086676L);
                short key = (short) (LongStore.getCachedInt() ^ 0xffffd237);
                short key1 = (short) (LongStore.getCachedInt() ^ 0xffffc6b8);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int count = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    // Adds key - key1 + i. With key = 10 and key1 = 4, index 0 shifts by 6.
                    chars[count] = transform.fromValue(key + count + transform.getValue(codePoint) - key1);
                    count++;
                }
                // The self-assignable Long id, with flags 129.
                entityBuilder.property(new String(chars, 0, count), 6).id(1, 4935460858829345715L).flags(129);
                // A unique hash-indexed String using index id 4.
                entityBuilder.property(PortProbe.decodeString("", (short) (LongMixer.getIntValue() ^ 0xffffb552)),
                        9).id(2, 4279002702183695884L).flags(2080).indexId(4, 3411154561198637777L);
                short key2 = (short) (MersenneRandom.nextRandomInt() ^ 0x743e);
                short key3 = (short) (MersenneRandom.nextRandomInt() ^ 0x40dc);
                int[] chars1 = new int["".length()];
                StringCharReader reader1 = new StringCharReader("");
                int count1 = 0;
                while (reader1.hasNext()) {
                    int codePoint = reader1.next();
                    CharTransform transform = CharTransform.of(codePoint);
                    // Subtracts key2 + i and then key3.
                    chars1[count1] = transform.fromValue(transform.getValue(codePoint) - (key2 + count1) - key3);
                    count1++;
                }
                // Property 3 matches the lastPropertyId pair set above.
                entityBuilder.property(new String(chars1, 0, count1), 6).id(3, 7988755143687086676L);
                entityBuilder.entityDone();
                break;
            }
            case 7: {
                // getModelBytes() re-enters dispatch, so the whole model is rebuilt before this
                // store builder exists.
                io.objectbox.BoxStoreBuilder storeBuilder = new io.objectbox.BoxStoreBuilder(getModelBytes());
                // result points to the same builder that the following entity() calls change, so
                // the returned builder already holds all six registrations.
                result = storeBuilder;
                // Registers the generated EntityInfo singletons for the six entity classes. Their
                // number matches the six entity definitions in the model bytes.
                storeBuilder.entity(com.talmelix.callfilter.db.AreaCodePrefixEntity_.INSTANCE);
                storeBuilder.entity(com.talmelix.callfilter.db.CallCategoryEntity_.INSTANCE);
                storeBuilder.entity(com.talmelix.callfilter.db.CallInsightEntity_.INSTANCE);
                storeBuilder.entity(com.talmelix.callfilter.callstatmanager.CallStatInfo_.INSTANCE);
                storeBuilder.entity(com.talmelix.callfilter.ProfileEntity_.INSTANCE);
                storeBuilder.entity(com.talmelix.callfilter.db.NsbPrefixEntity_.INSTANCE);
                break;
            }
            case 8: {
                // A fresh ModelBuilder is created for each call, so every defineEntity method
                // writes into a clean model.
                io.objectbox.ModelBuilder modelBuilder = new io.objectbox.ModelBuilder();
                // Id 7 with this uid is exactly the pair declared by the twelve-property entity,
                // the highest entity id.
                modelBuilder.lastEntityId(7, 7273243816461055632L);
                // Id 7 with this uid is the INDEXED Long in the six-property entity, the highest
                // of index ids 1 to 7.
                modelBuilder.lastIndexId(7, 6540243877547009042L);
                // Zero ids because no entity in this model declares a relation.
                modelBuilder.lastRelationId(0, 0L);
                // The order is fixed, and each method closes its entity before the next one opens
                // another on this shared builder.
                defineEntity1(modelBuilder);
                defineEntity2(modelBuilder);
                defineEntity3(modelBuilder);
                defineEntity4(modelBuilder);
                defineEntity5(modelBuilder);
                defineEntity6(modelBuilder);
                // build() serializes the finished model to the byte[] that getModelBytes casts and
                // BoxStoreBuilder consumes.
                result = modelBuilder.build();
                break;
            }
            // Any remainder outside 1 to 8, including 0 and negative values, returns null at once
            // and skips the shared return below.
            default:
                return null;
        }

        return result;
    }
}
