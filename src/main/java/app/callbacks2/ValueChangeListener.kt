/*
 * Single callback that receives the previous and the new value together.
 */
package app.callbacks2

interface ValueChangeListener<T> {
    fun onChanged(oldValue: T, newValue: T)
}
