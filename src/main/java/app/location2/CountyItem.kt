/*
 * Represents a county as a FilterOption whose name is "county" and whose value is countyId as
 * text. Description, parentId and groupId are always null, and isSelected starts false.
 */
package app.location2

import app.filter.FilterOption

class CountyItem(
    val countyId:Int,
    override val title:String, // county name
    val code:String
) : FilterOption{
    override val name: String
        get() = "county"

    override val description: String?
        get() = null

    override val value: String
        get() = countyId.toString()

    override val parentId: Int?
        get() = null

    override val groupId: Int?
        get() = null

    override var isSelected: Boolean = false

}
