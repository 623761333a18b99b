/*
 * Single-method callback for objects that can be asked to reload.
 */
package callbacks.refresh

interface Reloadable {
    fun reload()
}
