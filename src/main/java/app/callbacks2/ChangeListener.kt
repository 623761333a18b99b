/*
 * Callback pair that reports a change with both nullable values, or a clearing.
 */
package app.callbacks2

interface ChangeListener<T> {
    fun onChanged(oldVal: T?, newVal: T?)
    fun onCleared()
}
