package app.entry

/** One row of a report: what ran, under which id, in which state. */
interface ReportItem {
    val id: String
    val name: String
    val type: Enum<*>
}
