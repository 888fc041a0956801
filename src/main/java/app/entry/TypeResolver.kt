package app.entry

/** The types an item name resolves to. */
interface TypeResolver {
    fun resolve(name: String): List<String>
}
