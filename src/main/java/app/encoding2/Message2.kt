/*
 * Holds six values: an id, name, url and category string, a LockEntry author and a list of
 * entries. Two instances are equal only when all six match. The text form joins each field after a
 * label that is rebuilt on every call. Each label uses its own key, made from a seed source xored
 * with a constant.
 */
package app.encoding2

import app.loader2.CharTransform
import app.loader2.LongStore
import app.loader2.PortProbe
import app.loader2.RandomSource
import app.loader2.RandomSource3
import app.loader2.ReflectionUtils
import app.loader2.SeedTable
import app.loader2.StringCharReader

class Message2(
    val id: String,
    val name: String,
    val url: String,
    val category: String,
    val author: LockEntry,
    val entries: List<*>
) {
    /**
     * Checks identity first, then compares the six fields in pairs. The entries list uses List
     * equality, so both element order and contents must match.
     */
    override fun equals(other: Any?): Boolean = this === other || other is Message2 && id == other.id && name == other.name && url == other.url && category == other.category && author == other.author && entries == other.entries
    /**
     * Folds the six field hashes with multiplier 31 in declaration order, over the same fields
     * equals uses, so equal objects always hash equally. Int overflow simply wraps.
     */
    override fun hashCode(): Int = ((((id.hashCode() * 31 + name.hashCode()) * 31 + url.hashCode()) * 31 + category.hashCode()) * 31 + author.hashCode()) * 31 + entries.hashCode()
    override fun toString(): String {
        // the labels between the values are decoded at run time
        val idKey = (SeedTable.seed() xor 0x4635).toShort().toInt()
        val idCodes = IntArray("".length)
        val idReader = StringCharReader("")
        var idLength = 0
        while (idReader.hasNext()) {
            val ch = idReader.next()
            val transform = CharTransform.forChar(ch)
            // Each character goes through its CharTransform, is shifted down by the key plus its
            // position, then is encoded back. For example, with key 5 the character at position 2
            // drops by 7.
            idCodes[idLength] = transform.encode(transform.decode(ch) - (idKey + idLength))
            idLength++
        }
        // The append order fixes the layout: label, id, label, name, label, url, with category,
        // author and entries following below.
        val withUrl = StringBuilder().append(String(idCodes, 0, idLength)).append(id)
            .append(ReflectionUtils.decodeLabel("", (RandomSource3.seed() xor 0xfffffcbf.toInt()).toShort())).append(name)
            .append(
                PortProbe.decodeWithKey(
                    "",
                    (RandomSource.seed() xor 0x693a).toShort(),
                    (RandomSource.seed() xor 0x4d67).toShort()
                )
            ).append(url)
        val categoryKey = (LongStore.seed() xor 0x4cf4).toShort().toInt()
        val categoryCodes = IntArray("".length)
        val categoryReader = StringCharReader("")
        var categoryLength = 0
        while (categoryReader.hasNext()) {
            val ch = categoryReader.next()
            val transform = CharTransform.forChar(ch)
            // Unlike the id label, the shift here is added rather than subtracted.
            categoryCodes[categoryLength] = transform.encode(categoryKey + categoryLength + transform.decode(ch))
            categoryLength++
        }
        val withCategory = withUrl.append(String(categoryCodes, 0, categoryLength)).append(category)
        val authorKey = (LongStore.seed() xor 0x2f58).toShort().toInt()
        val authorCodes = IntArray("".length)
        val authorReader = StringCharReader("")
        var authorLength = 0
        while (authorReader.hasNext()) {
            val ch = authorReader.next()
            val transform = CharTransform.forChar(ch)
            // The position is xored into the key instead of added, so with key 4, position 1
            // shifts by 5 but position 4 shifts by 0.
            authorCodes[authorLength] = transform.encode((authorKey xor authorLength) + transform.decode(ch))
            authorLength++
        }
        // Ends with the entries list's own toString and a closing parenthesis.
        return withCategory.append(String(authorCodes, 0, authorLength)).append(author)
            .append(
                ReflectionUtils.decodeTag(
                    "",
                    (RandomSource3.seed() xor 0xfffffcc6.toInt()).toShort(),
                    (RandomSource3.seed() xor 0xffff9495.toInt()).toShort()
                )
            ).append(entries).append(')').toString()
    }
}
