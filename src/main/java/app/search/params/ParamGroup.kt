/*
 * Serializable group of search parameters with an id, title and selected flag. Its string form is
 * the value of its q parameter, falling back to the title.
 */
package app.search.params

import java.io.Serializable
import java.util.ArrayList

class ParamGroup: Serializable {
    var id: Long = 0
    var title: String = ""
    var isSelected: Boolean = false
    val params: ArrayList<SearchParam> = ArrayList()

    override fun toString(): String {
        if (params.isNotEmpty()) {
            for (i in 0 until params.size) {
                // The first q parameter wins. A group with no q parameter, including an empty
                // group, shows its title.
                if (params[i].name == "q") {
                    return params[i].value
                }
            }
        }

        return title
    }

    constructor(id: Long, title: String, selected: Boolean) {
        this.id = id
        this.title = title
        this.isSelected = selected
    }

    constructor(label: String, selected: Boolean) {
        this.title = label
        this.isSelected = selected
    }

    constructor()

    companion object
}
