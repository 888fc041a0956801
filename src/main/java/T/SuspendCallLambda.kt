package T

/**
 * Suspend wrapper around a block:
 * - create() returns a new instance around the same block
 * - invoke() runs the block on a fresh instance
 */
class SuspendCallLambda(
    private val block: suspend () -> Any?
) : suspend () -> Any? {
    fun create(): SuspendCallLambda = SuspendCallLambda(block)

    override suspend fun invoke(): Any? = create().invokeSuspend()

    suspend fun invokeSuspend(): Any? = block()
}
