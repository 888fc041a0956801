package app.array

/** Array helpers. */
object ArrayIndices {
    /** The last element; throws NoSuchElementException when the array is empty. */
    @JvmStatic
    fun <T> lastElement(array: Array<T>): T = array.last()
}
