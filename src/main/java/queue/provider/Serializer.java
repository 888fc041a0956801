/*
 * Contract for serializing named Kotlin members with a KSerializer, deserializing or visiting them
 * through a Function1 callback, plus routed requests.
 */
package queue.provider;

import kotlin.jvm.functions.Function1;

import kotlinx.serialization.KSerializer;

import reflection.kotlin.KNamedMember;

public interface Serializer {
    void serialize(KNamedMember kNamedMember, KNamedMember kNamedMember2, KSerializer kSerializer);

    void deserializeWith(KNamedMember kNamedMember, Function1 function1);

    void visit(KNamedMember kNamedMember, Function1 function1);

    Object route(int i, Object... objArr);
}
