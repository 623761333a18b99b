package ro.cylavel.search.ui.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import app.listeners2.ActionCallback
import ro.carzz.R

/**
 * The search field with a search icon (id search_image) and a clear icon. Typed text goes to the
 * suggested-search listener as it changes (onProgress); the keyboard's search key hands it over to be
 * searched as typed (onError, the listener's direct-search path).
 */
class SearchBarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val input = EditText(context)
    private val clearImage = ImageView(context)
    private val searchImage = ImageView(context)
    private var suggestedSearchListener: ActionCallback? = null

    val searchQuery: String
        get() = input.text.toString()

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        input.setHint(R.string.search)
        input.setSingleLine()
        input.imeOptions = EditorInfo.IME_ACTION_SEARCH
        input.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) suggestedSearchListener?.onError(searchQuery)
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
        clearImage.setImageResource(R.drawable.close)
        searchImage.id = R.id.search_image
        searchImage.setImageResource(android.R.drawable.ic_menu_search)
        addView(input, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(clearImage)
        addView(searchImage)
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                suggestedSearchListener?.onProgress(s.toString())
            }
        })
    }

    /**
     * A bar that is not editable only shows the query; the clear icon empties it and calls onClear.
     */
    fun setup(editable: Boolean, onClear: (View) -> Unit) {
        input.isFocusable = editable
        input.isFocusableInTouchMode = editable
        clearImage.setOnClickListener { view ->
            input.setText("")
            onClear(view)
        }
    }

    fun setSearchQuery(query: String) {
        input.setText(query)
        input.setSelection(query.length)
    }

    fun setSuggestedSearchListener(listener: ActionCallback?) {
        suggestedSearchListener = listener
    }

    fun setPerformSearchClickListener(listener: OnClickListener) {
        searchImage.setOnClickListener(listener)
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: android.graphics.Rect?): Boolean =
        input.requestFocus(direction, previouslyFocusedRect)
}
