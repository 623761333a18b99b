/*
 * A mutable location record whose ids and label may be null. Because marked is outside the
 * constructor, equals, hashCode, copy and toString all ignore it.
 */
package app.location2

data class Location2(
    var id:Int? = null,
    var cityId:Int? = null,
    var countyId:Int? = null,
    var label:String? = null,
    var createdAt:Long = 0,
    var updatedAt:Long = 0
) {
    var marked:Boolean = false

    override fun toString(): String {
        return "Location(id=$id, cityId=$cityId, countyId=$countyId, label=$label, createdAt=$createdAt, updatedAt=$updatedAt)"
    }
}
