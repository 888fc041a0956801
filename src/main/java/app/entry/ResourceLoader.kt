package app.entry

/** The names filed under an item name. */
interface ResourceLoader {
    fun load(name: String): List<String>
}
