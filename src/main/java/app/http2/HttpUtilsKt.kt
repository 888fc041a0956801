/*
 * Helpers that resolve a charset from a content type, render a record, and narrow a name array by
 * an ArgChecks object's own names.
 */
package app.http2

import http.call.Address2
import http.call.ArgChecks
import http.call.EntryOrder
import http.call.Record
import app.types.Pair2
import app.types.PairFactory
import app.encoding3.Charsets
import java.nio.charset.Charset

/**
 * A null receiver and a type with no charset both yield Charsets.DEFAULT.
 */
fun Address2?.charsetOrDefault(): Charset = this?.charset() ?: Charsets.DEFAULT

// Falls back to the default charset and, when none was declared, re-parses the type with a suffix appended.
fun Address2?.chooseCharset(): Pair2<Charset, Address2?> {
    var charset: Charset = Charsets.DEFAULT
    var contentType: Address2? = this
    if (this != null) {
        val resolved = this.charset()
        // A null receiver gives DEFAULT with null; a type lacking a charset gives DEFAULT with the
        // rebuilt type.
        if (resolved == null) {
            contentType = Address2.fromString(this.toString() + "")
        } else {
            charset = resolved
        }
    }
    return PairFactory.of(charset, contentType)
}

fun formatRecord(record: Record, flag: Boolean): String = record.render(flag)

fun ArgChecks.effectiveNames(values: Array<String>): Array<String> {
    val own = this.names
    // When names is null, values is returned unchanged; otherwise it goes through intersect with
    // EntryOrder.order.
    return if (own != null) intersect(own, values, EntryOrder.order) else values
}
