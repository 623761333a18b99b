/*
 * Receives emitted values, either directly or from within a coroutine.
 */
package ads.contracts

interface Collector {
    fun emit(value: Any?)
    suspend fun emitSuspend(value: Any?)
}
