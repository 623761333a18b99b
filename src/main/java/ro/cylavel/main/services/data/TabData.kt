package ro.cylavel.main.services.data

/**
 * One tab of the services screen's filter bar: a service group or a category, with its children.
 */
interface TabData {
    val id: String
    var isSelected: Boolean
    var state: TabItemState

    fun getTabType(): TabType
    fun getTitle(): String
    fun hasChildren(): Boolean
    fun getChildren(): List<TabData>
}
