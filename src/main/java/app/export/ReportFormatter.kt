/*
 * Produces a text report: a header followed by one row per ReportItem, each row starting with a
 * newline and ending in a tab, with its fields joined by a delimiter. For each item, buildReport
 * looks up the item's entry in the EntryStore to get its count. It joins the names from
 * ResourceLoader and from TypeResolver, each with its own delimiter, and passes everything to
 * formatItem, which reaches the row builder through dispatch. Rows follow list order, and an empty
 * list yields the header alone.
 */
package app.export

import app.entry.EntryKeys
import app.entry.EntryStore
import app.entry.ReportItem
import app.entry.ResourceLoader
import app.entry.TypeResolver
import app.livedata.StringUtil
import app.loader2.CharTransform
import app.loader2.CodeDecoder
import app.loader2.DispatchSeed
import app.loader2.FoldSeed
import app.loader2.HashSeed
import app.loader2.RotateSeed
import app.loader2.SeedTable
import app.loader2.ShiftSeed
import app.loader2.StringCharReader
import app.loader2.StringDecoder
import app.loader2.TextDecoder

/**
 * Builds a plain-text report with a header and one line per item.
 */
abstract class ReportFormatter {

    companion object {

        /**
         * Computed once, when the class is initialized; every later read returns that same string.
         */
        @JvmField
        val SEPARATOR: String = StringUtil.resolve(
            StringDecoder.decode(
                "",
                (HashSeed.seed() xor 0xffffdef5.toInt()).toShort(),
                (HashSeed.seed() xor 0xffffedbd.toInt()).toShort()
            )
        )

        /**
         * Goes through dispatch rather than reading SEPARATOR directly, so it yields null when the
         * id selects no case.
         */
        @JvmStatic
        val separator: String?
            get() = dispatch(328322) as String?

        @JvmStatic
        fun format(
            loader: ResourceLoader,
            resolver: TypeResolver,
            store: EntryStore,
            list: List<ReportItem>
        ): String = buildReport(loader, resolver, store, list)

        /**
         * Row text for one item; cnt may be null and then appears as the word null in that column.
         */
        @JvmStatic
        fun formatItem(
            reportItem: ReportItem,
            str: String,
            cnt: Int?,
            alltypes: String
        ): String? = dispatch(282154, reportItem, str, cnt, alltypes) as String?

        @JvmStatic
        fun buildReport(
            loader: ResourceLoader,
            resolver: TypeResolver,
            store: EntryStore,
            list: List<ReportItem>
        ): String {
            // builder holds the whole report; headerBuilder collects the header pieces so they are
            // appended as a single string.
            val builder = StringBuilder()
            val headerBuilder = StringBuilder()
                .append(TextDecoder.decode("", (ShiftSeed.seed() xor 0x347d).toShort()))
            // Each character code of this header piece is shifted back by a SeedTable.KEYS entry,
            // mixed with its index, headerStep and headerKey.
            val headerKey = (RotateSeed.seed() xor 0x170d).toShort()
            val headerStep = (RotateSeed.seed() xor 0x2426).toShort()
            val headerCodes = IntArray("".length)
            val headerReader = StringCharReader("")
            var headerLength = 0
            while (headerReader.hasNext()) {
                val ch = headerReader.next()
                val transform = CharTransform.forChar(ch)
                headerCodes[headerLength] = transform.fromCode(
                    transform.toCode(ch) -
                        (SeedTable.KEYS[headerLength % SeedTable.KEYS.size] xor headerLength * headerStep + headerKey)
                )
                headerLength++
            }
            val headerWithColumns = headerBuilder.append(String(headerCodes, 0, headerLength))
            val tailKey = (DispatchSeed.seed() xor 0x836).toShort()
            val tailOffset = (DispatchSeed.seed() xor 0x57f7).toShort()
            val tailCodes = IntArray("".length)
            val tailReader = StringCharReader("")
            var tailLength = 0
            while (tailReader.hasNext()) {
                val ch = tailReader.next()
                val transform = CharTransform.forChar(ch)
                tailCodes[tailLength] = transform.fromCode(transform.toCode(ch) - (tailKey + tailLength) + tailOffset)
                tailLength++
            }
            // The header goes in before any row, so every row's leading newline separates it from
            // the header or from the previous row.
            builder.append(headerWithColumns.append(String(tailCodes, 0, tailLength)).toString())
            for (item in list) {
                // count is null when the store has no entry under the item's key.
                val entry = store.find(EntryKeys.keyOf(item))
                val count: Int? = entry?.count
                // Names loaded for the item are joined with a delimiter from SeedTable and passed
                // to formatItem as str.
                val types = loader.load(item.name).joinToString(
                    SeedTable.decode("", (DispatchSeed.seed() xor 0x75bc).toShort())
                )
                // The resolver's names are joined separately below, with a delimiter built by the
                // loop, and passed as alltypes.
                val resolved = resolver.resolve(item.name)
                val joinKey = (FoldSeed.seed() xor 0xffff9814.toInt()).toShort()
                val joinOffset = (FoldSeed.seed() xor 0xffffafd6.toInt()).toShort()
                val joinCodes = IntArray("".length)
                val joinReader = StringCharReader("")
                var joinLength = 0
                while (joinReader.hasNext()) {
                    val ch = joinReader.next()
                    val transform = CharTransform.forChar(ch)
                    joinCodes[joinLength] = transform.fromCode(joinKey + joinLength + transform.toCode(ch) + joinOffset)
                    joinLength++
                }
                builder.append(
                    formatItem(item, types, count, resolved.joinToString(String(joinCodes, 0, joinLength)))
                )
            }
            return builder.toString()
        }

        /**
         * Runs the member selected by [id]; ids that select no member give null.
         */
        @JvmStatic
        fun dispatch(id: Int, vararg args: Any?): Any? {
            val result: String
            // Same remainder rule as the other dispatchers; ids with no case return null, which is
            // why the declared result can stay non-null.
            when (id % (0x98f7091c.toInt() xor DispatchSeed.seed())) {
                2 -> result = SEPARATOR
                4 -> {
                    val reportItem = args[0] as ReportItem
                    val str = args[1] as String
                    val cnt = args[2] as Int?
                    val alltypes = args[3] as String
                    val name = reportItem.name
                    val delimiter = CodeDecoder.decode(
                        "",
                        (FoldSeed.seed() xor 0xffffc025.toInt()).toShort(),
                        (FoldSeed.seed() xor 0xffffff18.toInt()).toShort()
                    )
                    // Row layout: newline, then name, id, count, type name, str and alltypes
                    // separated by the delimiter, then a tab. With the delimiter written as D, an
                    // item named a with id 7, count 3, type T, str x and alltypes y gives a
                    // newline, then aD7D3DTDxDy, then a tab.
                    result = "\n" + name + delimiter + reportItem.id + delimiter + cnt + delimiter +
                        reportItem.type.name + delimiter + str + delimiter + alltypes + "\t"
                }
                else -> return null
            }
            return result
        }
    }
}
