/*
 * Wraps a dialog click listener and hands it a translated item index, with each subclass defining
 * the translation in mapIndex.
 */
package ui.dialog

import android.content.DialogInterface

abstract class IndexMappingClickListener(val listener: DialogInterface.OnClickListener) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        listener.onClick(dialog, mapIndex(which))
    }

    protected abstract fun mapIndex(index: Int): Int
}
