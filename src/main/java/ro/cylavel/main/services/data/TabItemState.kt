package ro.cylavel.main.services.data

/**
 * How a filter tab is drawn: plain, selected, or being selected (its children shown).
 */
enum class TabItemState {
    Normal,
    Selected,
    Selecting
}
