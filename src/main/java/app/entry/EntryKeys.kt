package app.entry

/** The key under which an item's stored entry is kept. */
object EntryKeys {
    @JvmStatic
    fun keyOf(item: ReportItem): String = item.id
}
