package format

/** Turns a value into the text shown for it, e.g. 5000 into "5000 EUR". */
interface Formatter<T> {
    fun format(value: T): String
}
