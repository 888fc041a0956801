/*
 * Produces spans that collect attributes and report once to TraceNative when they end. createSpan
 * returns a recording span that keeps key/value text entries, while createNoopSpan returns one
 * that drops attributes and reports only its timestamp. The enabled flag is read only at end time,
 * so changing it between creating and ending a span changes what that span reports.
 */
package tracing

/**
 * Creates spans that are reported to [TraceNative] when they end
 */
internal object Tracer {
    /**
     * Public mutable flag read by RecordingSpan.end; it does not stop spans from being created or
     * reported, only whether their attributes are included.
     */
    @JvmField
    var enabled: Boolean = false

    @JvmStatic
    fun createSpan(time: Long, name: String): Span {
        return RecordingSpan(time, name)
    }

    @JvmStatic
    fun createNoopSpan(timestamp: Long): Span {
        return NoopSpan(timestamp)
    }

    abstract class Span {
        abstract fun addIntAttribute(key: String, value: Int): Span

        abstract fun addAttribute(key: String, value: Any): Span

        abstract fun end()
    }

    /**
     * The attribute methods return the same instance so chained calls still work, but nothing is
     * stored.
     */
    class NoopSpan(val timestamp: Long) : Span() {
        override fun addIntAttribute(key: String, value: Int): Span = this

        override fun addAttribute(key: String, value: Any): Span = this

        override fun end() {
            TraceNative.endEmptySpan(timestamp)
        }
    }

    class RecordingSpan(val startTime: Long, val name: String) : Span() {
        /**
         * Each entry is the key, a fixed separator, then the value's text, kept in call order; a
         * repeated key adds a separate entry rather than replacing the earlier one.
         */
        private val entries = mutableListOf<String>()

        private fun addEntry(key: String, value: String) {
            entries.add(key + app.loader2.u862_.`ࡧ`("", (app.loader2.u870u867.`___18`() xor 0xd73).toShort()) + value)
        }

        /**
         * Same path as addAttribute; the Int is stored as its decimal text, so 42 becomes "42".
         */
        override fun addIntAttribute(key: String, value: Int): Span {
            addEntry(key, value.toString())
            return this
        }

        override fun addAttribute(key: String, value: Any): Span {
            addEntry(key, value.toString())
            return this
        }

        override fun end() {
            // Attributes are only appended to the reported text while tracing is enabled
            val details = if (enabled && entries.isNotEmpty()) {
                // Entries are joined with a fixed separator and placed after a fixed prefix in the
                // reported text.
                val joined = java.lang.String.join(app.loader2._u1ad8u863.`_᫔`("", (app.loader2.u866__2.`___18`() xor 0x280e).toShort()), entries)
                val builder = StringBuilder()
                    .append(app.loader2.u862_.`___18`("", (app.loader2._u1ad9u867.`___18`() xor 0xffffe4b5.toInt()).toShort()))
                    .append(joined)
                val key = (app.loader2._u1ad5u867.`___18`() xor 0xffffc821.toInt()).toShort()
                val codes = IntArray("".length)
                val reader = app.loader2._u1ad3u867("")
                var index = 0
                while (reader.`_᫕__10`()) {
                    val codePoint = reader.`_᫉__4`()
                    val decoder = app.loader2._u1ac3.`ࡧ`(codePoint)
                    val value = decoder.`_᫝__4`(codePoint)
                    codes[index] = decoder.`_᫏__4`((app.loader2.u862_.`___18`[index % app.loader2.u862_.`___18`.size].toInt() xor (key + key + index)) + value)
                    index++
                }
                builder.append(String(codes, 0, index)).toString()
            } else {
                ""
            }

            // The name is always reported. Details is empty when tracing is off or no attribute
            // was added, so a span named load with no attributes reports just load.
            TraceNative.endSpan(startTime, name + details)
        }
    }
}
