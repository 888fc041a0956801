package app.http

import app.loader2.CharTransform
import app.loader2.ReflectiveHelper
import app.loader2.SeedGenerator
import app.loader2.SeedTable
import app.loader2.StringCharReader

class Version(val value: Int = -1) {
    override fun equals(other: Any?): Boolean = this === other || (other is Version && value == other.value)
    override fun hashCode(): Int = value.hashCode()
    override fun toString(): String = ReflectiveHelper.decodeOne("", (SeedGenerator.nextInt() xor 0x6AFC).toShort()) + value + ""
    
    companion object Parser {
        fun parse(line: String): Version {
            val parts = splitItems(line)
            for (item in parts) {
                val pair = parsePair(item)
                val offset = (SeedTable.seedHash() xor 0x672B).toShort().toInt()
                // Decodes the key to look for one code point at a time
                val codes = IntArray("".length)
                val reader = StringCharReader("")
                var count = 0
                while (reader.hasNext()) {
                    val code = reader.nextCode()
                    val transform = CharTransform.of(code)
                    codes[count] = transform.fromValue(offset + offset + offset + count + transform.toValue(code))
                    count++
                }
                if (String(codes, 0, count).equals(pair.first, ignoreCase = true)) {
                    val value = pair.second?.toInt() ?: -1
                    return Version(value)
                }
            }
            return Version()
        }
        
        private fun parsePair(value: String): Pair<String, String?> {
            val eq = value.indexOf('=')
            if (eq == -1) return Pair(value, null)
            return Pair(value.substring(0, eq).trim(), value.substring(eq + 1).trim())
        }
        
        private fun splitItems(value: String): List<String> {
            var start = value.indexOf('[')
            val end = value.lastIndexOf(']')
            val content = if (start != -1 || end != -1) {
                value.substring(start + 1, end)
            } else {
                value
            }
            val shift = (SeedGenerator.nextInt() xor 0x745D).toShort().toInt()
            // Decodes the item delimiter one code point at a time
            val codes = IntArray("".length)
            val reader = StringCharReader("")
            var count = 0
            while (reader.hasNext()) {
                val code = reader.nextCode()
                val transform = CharTransform.of(code)
                codes[count] = transform.fromValue(transform.toValue(code) - (shift + shift + count))
                count++
            }
            val delims = arrayOf(String(codes, 0, count))
            return content.split(*delims).map { it.trim() }
        }
    }
}
