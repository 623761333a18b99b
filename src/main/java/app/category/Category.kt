/*
 * Makes a category usable as a serializable filter option. It returns its title and its icon and
 * colour resources, a fixed name with its id as the value, and a selection flag that setSelected
 * writes and isSelected reads. The description is a string resource filled with the ad count,
 * which formatAdCount groups in threes.
 */
package app.category

import filter.FilterOption
import java.io.Serializable
import ro.carzz.R
import ro.cylavel.App

class Category constructor(val id: Int, val title: String, val slug: String, val adCount: Int, val parentId: Int = 0, var iconRes: Int = R.drawable.ic_cube_outline_primary_36dp, var colorRes: Int = R.color.primary) : FilterOption, Serializable {

    private var isSelected = false

    fun getDisplayTitle(): String {
        // Puts a space on each side of every hyphen, so "a-b" becomes "a - b".
        return title.replace("-", " - ")
    }

    override fun getIcon(): Int? {
        return iconRes
    }

    override fun getIconColor(): Int? {
        return colorRes
    }

    override fun getLabel(): String {
        return title
    }

    override fun getDescription(): String {
        // Uses the app-wide context from App, because the category holds no context of its own.
        return App.getAppContext().getString(R.string.ads_count, formatAdCount())
    }

    override fun setSelected(selected: Boolean) {
        isSelected = selected
    }

    override fun getName(): String {
        return "category"
    }

    override fun getValue(): String {
        return id.toString()
    }


    override fun isSelected(): Boolean {
        return isSelected
    }

    // Groups the digits in threes, separated by commas
    fun formatAdCount(): String {
        val adCountStr = adCount.toString()
        var adCountTxt = ""
        for (i in adCountStr.indices) {
            val n = adCountStr.length - i
            // n counts the digits still to be written, including this one, so a comma goes before
            // every digit that starts a group of three. Excluding n equal to the length stops a
            // leading comma. For 1234567 (length 7), commas go in at i=1 (n=6) and i=4 (n=3),
            // giving "1,234,567".
            if ((n % 3) == 0 && (n != 0) && (n != adCountStr.length))
                adCountTxt += ","
            adCountTxt += adCountStr[i]
        }
        return adCountTxt
    }

}
