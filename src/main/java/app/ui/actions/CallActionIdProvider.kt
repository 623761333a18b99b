package app.ui.actions

import android.content.DialogInterface
import ro.carzz.R
import ui.dialog.IndexMappingClickListener

class CallActionIdProvider(clickListener: DialogInterface.OnClickListener) :
    IndexMappingClickListener(clickListener) {

    // Maps a dialog item index to its action id; unknown indexes fall back to the call action.
    override fun mapIndex(index: Int): Int {
        // Index 0 and any index outside 1..3, including negatives, resolve to the call action.
        var id = R.id.action_call
        when (index) {
            1 -> id = R.id.action_sms
            2 -> id = R.id.action_save
            3 -> id = R.id.action_copy
        }
        return id
    }
}
