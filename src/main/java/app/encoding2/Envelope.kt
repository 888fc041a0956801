/*
 * Bundles header, body and meta; data class equality and copy cover all three.
 */
package app.encoding2

data class Envelope(
    val header: Header2,
    val body: Body,
    val meta: ActivityLaunchers
                  )
