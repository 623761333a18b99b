/*
 * Wraps a service group as a tab whose children are built once from its ServiceRemote list, each
 * child carrying that service's url as its data; a null name or label gives an empty id or title.
 */
package ro.cylavel.main.services.data

class ServiceTabData(val name: String?, val label: String?, val data: String?, val listService: List<ServiceRemote>) : TabData {

    override var isSelected: Boolean = false
    override var state: TabItemState = TabItemState.Normal

    /**
     * Children get empty service lists, so nesting stops at one level.
     */
    private val listSubTab: List<TabData> = listService.map {
        ServiceTabData(
            name = it.name,
            label = it.title,
            data = it.url,
            listService = emptyList()
        )
    }

    override fun getTabType(): TabType = TabType.SERVICE

    override val id: String
        get() = name.orEmpty()

    override fun getTitle(): String = label.orEmpty()

    override fun getChildren(): List<TabData> = listSubTab

    override fun hasChildren(): Boolean = listSubTab.isNotEmpty()
}
