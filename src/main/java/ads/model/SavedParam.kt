/*
 * Mutable named value with an ordering position; the shorter constructor always leaves id at zero.
 */
package ads.model

class SavedParam {
    var id: Int = 0
    var name: String = ""
    var value: String = ""
    var sortOrder: Int = 0

    constructor(id: Int = 0, name: String, value: String, sortOrder: Int) {
        this.id = id
        this.name = name
        this.value = value
        this.sortOrder = sortOrder
    }

    /**
     * Forwards with id 0 and stores valueKey as the name.
     */
    constructor(valueKey: String, value: String, sortOrder: Int) : this(0, valueKey, value, sortOrder)

    /**
     * An empty companion lets extension functions be declared on SavedParam.Companion.
     */
    companion object
}
