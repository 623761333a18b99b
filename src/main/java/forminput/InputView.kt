package forminput

/**
 * Generic input view
 */

interface InputView<T> {
    /**
     * Receives the whole value at once. Each implementation decides how to handle null.
     */
    fun setValue(values: T)
    fun setError(errorText: String?)
}
