/*
 * An integer labeled value that equals another IntOption with the same value, whatever their
 * labels or flags.
 */
package app.options2

class IntOption(label: String, value: Int?) : LabeledValue<Int?>(label, value) {


    override fun equals(other: Any?): Boolean {
        return if (other is IntOption) {
            return value ==other.value

        }else{
            false
        }
    }

    /**
     * Every IntOption shares one hash, which stays consistent with equality that compares values
     * only.
     */
    override fun hashCode(): Int {
        return this.javaClass.hashCode()
    }

    /**
     * The copy keeps the label, the value and the flag.
     */
    fun copy(): LabeledValue<Int?> {
        val labeledValue = IntOption(label, value)
        labeledValue.flag = flag
        return labeledValue
    }
}
