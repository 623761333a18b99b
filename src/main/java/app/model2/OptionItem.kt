/*
 * Serializable FilterOption holding a value, label and name as mutable strings plus a selected
 * flag, with setters for the strings and setSelected for the flag. Icon, icon color and
 * description always come back null.
 */
package app.model2

import filter.FilterOption
import java.io.Serializable

class OptionItem(
    private var value: String,
    private var label: String,
    private var name: String,
    private var selected: Boolean
) : FilterOption, Serializable {

    /**
     * The no-argument form starts with empty strings and unselected. The two-argument form leaves
     * name empty and selected false.
     */
    constructor() : this("", "", "", false)

    constructor(value: String, label: String) : this(value, label, "", false)

    fun setLabel(label: String) {
        this.label = label
    }

    fun setName(name: String) {
        this.name = name
    }

    fun setValue(value: String) {
        this.value = value
    }

    override fun getName(): String? {
        return this.name
    }

    override fun getValue(): String? {
        return this.value
    }

    override fun isSelected(): Boolean {
        return this.selected
    }

    override fun getLabel(): String {
        return label
    }

    override fun getIcon(): Int? {
        return null
    }

    override fun getIconColor(): Int? {
        return null
    }


    override fun getDescription(): String? {
        return null
    }

    override fun setSelected(selected: Boolean) {
        this.selected = selected
    }


}
