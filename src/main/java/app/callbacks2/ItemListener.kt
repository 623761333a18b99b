/*
 * Callback that reports a chosen item, which may be null, or a dismissal.
 */
package app.callbacks2

interface ItemListener<T> {
    fun onItemSelected(item: T?)
    fun onDismissed()
}
