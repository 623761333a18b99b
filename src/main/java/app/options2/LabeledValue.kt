/*
 * A base that pairs a mutable value and flag with a label, which toString returns.
 */
package app.options2

abstract class LabeledValue<T>(val label: String, var value: T, var flag: Boolean = false) {
    override fun toString(): String {
        return label
    }
}
