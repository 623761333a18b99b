/*
 * Callback contract that hands one OptionItem event to its listener.
 */
package callbacks5

import app.model2.OptionItem

interface AdsEventCallback {
    fun onEvent(optionsItems: OptionItem)
}
