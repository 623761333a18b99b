package buttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import ro.carzz.R

/**
 * The action row of an ad: renew, promote and more (the main actions). The activate button is the
 * layout's own sibling `activate_button`, shown instead of them for a disabled ad.
 * A click on any of them goes to the listener set with setOnClickListener, with the button's id.
 */
open class BaseActionButtons(context: Context?, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val renewButton = button(R.id.renew_button, R.string.action_renew)
    private val promoteButton = button(R.id.promote_button, R.string.promoteAd)
    private val moreButton = button(R.id.more_button, R.string.action_more)
    private var renewAllowed = true

    init {
        orientation = HORIZONTAL
    }

    private fun button(id: Int, label: Int): Button {
        val button = Button(context)
        button.id = id
        button.setText(label)
        addView(button, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        return button
    }

    /** Version 1: the server allows renewal, so the renew button shows; otherwise it is hidden. */
    fun setup(context: Context?, version: Int) {
        renewAllowed = version == 1
        renewButton.visibility = if (renewAllowed) View.VISIBLE else View.GONE
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        renewButton.setOnClickListener(listener)
        promoteButton.setOnClickListener(listener)
        moreButton.setOnClickListener(listener)
    }

    fun setEnableRenewButtonState(enabled: Boolean) {
        renewButton.isEnabled = enabled
    }

    fun setEnablePromoteButtonState(enabled: Boolean) {
        promoteButton.isEnabled = enabled
    }

    fun setMainActionButtonsVisibility(visibility: Int) {
        renewButton.visibility = if (renewAllowed) visibility else View.GONE
        promoteButton.visibility = visibility
        moreButton.visibility = visibility
    }

    fun setActivateButtonVisibility(visibility: Int) {
        (parent as? View)?.findViewById<View>(R.id.activate_button)?.visibility = visibility
    }
}
