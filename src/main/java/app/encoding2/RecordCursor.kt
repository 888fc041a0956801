package app.encoding2

import java.util.UUID

/** Hands out a fresh id on each call. */
interface RecordCursor {
    fun next(): UUID
}
