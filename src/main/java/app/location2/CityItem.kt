/*
 * Represents a city as a FilterOption. Its name is fixed to "city", its value is cityId as text,
 * description, parentId and groupId are always null, and isSelected starts false; it is also
 * Serializable.
 */
package app.location2

import app.filter.FilterOption

class CityItem(
    val cityId: Int,
    override val title:String, // city name
    val countyCode:String,
    val countyId:Int,
    val latitude:Double,
    val longitude:Double) : FilterOption, java.io.Serializable{
    override val name: String
        get() = "city"
    override val description: String?
        get() = null

    override val value: String
        get() = cityId.toString()

    override val parentId: Int?
        get() = null

    override val groupId: Int?
        get() = null

    override var isSelected: Boolean = false

}
