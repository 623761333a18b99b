/*
 * Wraps a Category as a TabData tab whose id is the category id as a string and whose children are
 * one level of subcategory tabs.
 */
package ro.cylavel.main.services.data

import app.category.Category

class CateTabData(
    val category: Category,
    val subCategories: List<Category>,
) : TabData {
    override val id: String
        get() = category.id.toString()

    override var isSelected: Boolean = false

    override var state: TabItemState = TabItemState.Normal

    override fun getTabType(): TabType = TabType.CATEGORY

    override fun getTitle(): String = category.title

    /**
     * listSubTab is built during construction from subCategories, so this is false when the
     * category had none.
     */
    override fun hasChildren(): Boolean = listSubTab.isNotEmpty()

    override fun getChildren(): List<TabData> {
        return listSubTab
    }

    // Each subcategory becomes a child tab without children of its own
    private val listSubTab: List<TabData> = mutableListOf<TabData>().also { list ->
        subCategories.forEach { category ->
            list.add(CateTabData(category,emptyList()))
        }
    }
}
