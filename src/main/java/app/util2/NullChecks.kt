/*
 * Checks whether every argument is null, and returns true when none are passed.
 */
package app.util2

object NullChecks {

    fun allNull(vararg args: Any?): Boolean =
        args.all { it == null }

}
