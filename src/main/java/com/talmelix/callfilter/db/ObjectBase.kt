/*
 * Serializable base that makes each subclass supply its own string-keyed map form.
 */
package com.talmelix.callfilter.db

import kotlinx.serialization.Serializable

@Serializable
abstract class ObjectBase {
    abstract fun toMap(): Map<String, Any>
}
