/*
 * Serializable name-value search parameter with optional id and parentId, an optional title and
 * display text.
 */
package app.search.params

import java.io.Serializable

class SearchParam : Serializable {
    var id: Long? = null
    var parentId: Long? = null
    var name: String = ""
    var value: String = ""
    var title: String? = null
    var text: String = ""

    constructor()

    constructor(id: Long?, parentId: Long?, name: String, value: String, title: String?, text: String) {
        this.id = id
        this.parentId = parentId
        this.name = name
        this.value = value
        this.title = title
        this.text = text
    }

    /**
     * Unlike the full constructor, this one stores paramText as title and child as text, and it
     * leaves id and parentId null.
     */
    constructor(paramName: String, paramValue: String, paramText: String, child: String) {
        this.name = paramName
        this.value = paramValue
        this.title = paramText
        this.text = child
    }

    /**
     * An empty title counts as missing, the same as null.
     */
    fun hasTitle(): Boolean {
        return !title.isNullOrEmpty()
    }
}
