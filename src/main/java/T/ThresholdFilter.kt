/*
 * Predicate accepting only CallFilterUtils states whose version is at most the reference's
 * version.
 */
package T

class ThresholdFilter(private val reference: TaskScheduler) : suspend (TaskScheduler) -> Boolean {
    override suspend operator fun invoke(state: TaskScheduler): Boolean {
        return state is CallFilterUtils && state.version() <= reference.version()
    }
}
