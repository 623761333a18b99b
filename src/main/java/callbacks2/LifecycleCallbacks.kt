/*
 * Declares reset, start and stop hooks for an implementing component.
 */
package callbacks2

interface LifecycleCallbacks {
    fun onReset()

    fun onStart2()

    fun onStop2()

}
