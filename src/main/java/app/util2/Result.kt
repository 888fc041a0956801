/*
 * Wraps an outcome as a success value, or a value plus its error.
 */
package app.util2

sealed class Result {
    data class Success(val value: Any): Result()
    data class Failure(val value: Any, val error: Throwable): Result()
}
