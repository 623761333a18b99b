/*
 * The two kinds of filter tab that TabData.getTabType reports.
 */
package ro.cylavel.main.services.data

enum class TabType {
    CATEGORY,
    SERVICE
}
