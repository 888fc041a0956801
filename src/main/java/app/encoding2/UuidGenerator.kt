/*
 * Returns a fresh random version-4 UUID on every next call and keeps no state.
 */
package app.encoding2

import java.util.UUID

object UuidGenerator : RecordCursor {
    override fun next(): UUID = UUID.randomUUID()
}
