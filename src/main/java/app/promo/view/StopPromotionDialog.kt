/*
 * Titleless confirmation dialog for stopping a promotion. Cancel dismisses it through this class's
 * onClick, while the submit action comes from the caller.
 */
package app.promo.view

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import ro.carzz.R

class StopPromotionDialog(context: Context) : Dialog(context), View.OnClickListener {

    lateinit var submitButton: Button
    lateinit var cancelButton: Button

    /**
     * submitButton is assigned only in onCreate, so this must be called after the dialog has been
     * created, or the lateinit access throws.
     */
    fun setSubmitClickListener(onClickListener: View.OnClickListener) {
        submitButton.setOnClickListener(onClickListener)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The no-title feature has to be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_stop_promotion_dialog)

        submitButton = findViewById(R.id.ok_button)
        cancelButton = findViewById(R.id.cancel_button)

        cancelButton.setOnClickListener(this)
    }


    override fun onClick(view: View?) {
        if (view?.id == R.id.cancel_button) {
            this.dismiss()
        }
    }
}
