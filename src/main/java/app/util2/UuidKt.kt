/*
 * Produces a random version 4 UUID in its standard hyphenated text form.
 */
package app.util2

import java.util.UUID

fun randomUuid(): String {
    return UUID.randomUUID().toString()
}
