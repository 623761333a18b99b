package app.filter

/**
 * One choice of a filter list (a city, a county): the text shown, the value sent under name, and
 * whether it is picked.
 */
interface FilterOption {
    val title: String
    val name: String
    val description: String?
    val value: String
    val parentId: Int?
    val groupId: Int?
    var isSelected: Boolean
}
