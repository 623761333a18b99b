/*
 * A base bottom sheet collects a from and a to value of type T. Subclasses supply the layout, the
 * adapters and the listeners, and decide how the final values are read. onCreateView binds the
 * views, gives both lists layout managers, calls initAdapters and then setupListeners, and finally
 * shows the stored selection. The result goes out through listener: onChanged on apply, and
 * onCleared on cancel or a tap outside the sheet.
 */
package ui.picker

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import adapters.SelectableAdapter

import app.callbacks2.ChangeListener
import app.options2.LabeledValue

import ro.carzz.R
import ro.cylavel.App

/**
 * Bottom sheet that picks a "from" and a "to" value, each chosen from a list or typed into an input.
 */
abstract class LocationPickerFragment<T : LabeledValue<*>> : ThemedBottomSheetFragment() {

    /**
     * The inflated layout must contain every id that onCreateView looks up.
     */
    protected abstract val layoutRes: Int

    /**
     * Runs after both lists have layout managers, and must assign fromListAdapter and
     * toListAdapter because updateSelection reads them.
     */
    protected abstract fun initAdapters()
    protected abstract fun setupListeners()

    protected lateinit var titleView: TextView
    protected lateinit var applyButton: TextView
    protected lateinit var cancelButton: TextView
    protected lateinit var fromInput: EditText
    protected lateinit var toInput: EditText
    protected lateinit var fromList: RecyclerView
    protected lateinit var toList: RecyclerView
    protected lateinit var fromListAdapter: SelectableAdapter<T>
    protected lateinit var toListAdapter: SelectableAdapter<T>

    /**
     * Read only in onCreateView, so setTitle must come before the view is created for the title to
     * show.
     */
    private var title: String? = null
    protected val fromItems = ArrayList<T>()
    protected val toItems = ArrayList<T>()
    protected var selectedFrom: T? = null
    protected var selectedTo: T? = null
    /**
     * If this is null, apply and cancel results are dropped.
     */
    var listener: ChangeListener<T>? = null

    // Pads the list by half its height so the first and last items can scroll to the middle
    protected fun centerFromList() {
        // Requires a laid-out list; with no child both paddings are half the height. For height 400
        // and a 60-high first child, the top padding is 200 and the bottom padding is 170.
        fromList.setPadding(
            0, fromList.height / 2, 0,
            fromList.height / 2 - (fromList.getChildAt(0)?.height ?: 0) / 2
        )
    }
    /**
     * Same padding rule as centerFromList, applied to the to list.
     */
    protected fun centerToList() {
        toList.setPadding(
            0, toList.height / 2, 0,
            toList.height / 2 - (toList.getChildAt(0)?.height ?: 0) / 2
        )
    }

    protected fun scrollToPosition(list: RecyclerView, index: Int) {
        list.scrollToPosition(index)
    }

    /**
     * The 200 ms delay gives the list time to lay out and take its posted padding before it
     * scrolls.
     */
    protected fun scrollToPositionDelayed(list: RecyclerView, index: Int) {
        list.postDelayed({ scrollToPosition(list, index) }, 200)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, state: Bundle?): View {
        val root = inflater.inflate(layoutRes, container, false)

        titleView = root.findViewById<TextView>(R.id.title)
        applyButton = root.findViewById<TextView>(R.id.apply)
        cancelButton = root.findViewById<TextView>(R.id.cancel)

        fromInput = root.findViewById<EditText>(R.id.from_input)
        toInput = root.findViewById<EditText>(R.id.to_input)
        fromList = root.findViewById<RecyclerView>(R.id.from_list)
        toList = root.findViewById<RecyclerView>(R.id.to_list)

        titleView.text = title
        cancelButton.setOnClickListener { view -> onCancelClicked(view) }
        applyButton.setOnClickListener { view -> onApplyClicked(view) }

        val fromManager = LinearLayoutManager(App.getAppContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        val toManager = LinearLayoutManager(App.getAppContext()).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        fromList.layoutManager = fromManager
        toList.layoutManager = toManager

        initAdapters()

        // Posted because the list's height is zero until layout, and the padding math needs that
        // height.
        fromList.post {
            centerFromList()
        }

        toList.post {
            centerToList()
        }

        // Listeners come after initAdapters so they can use the adapters. updateSelection goes
        // last because it scrolls both lists and fills the inputs.
        setupListeners()
        updateSelection()

        return root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)

        // The sheet's window views exist only once the dialog is shown.
        d.setOnShowListener { dialogInterface ->
            configureBottomSheet(d, dialogInterface)
        }

        return d
    }

    /**
     * A tap outside the sheet reports onCleared. Clearing the behavior and setting bottom gravity
     * keeps the sheet pinned to the bottom. A missing view turns each step into a no-op.
     */
    private fun configureBottomSheet(d: Dialog, dialogInterface: DialogInterface) {
        val container = d.window?.findViewById<View>(R.id.touch_outside)
        container?.setOnClickListener {
            view -> onDismissClicked(view)
        }

        val bottomSheet = d.window?.findViewById<View>(R.id.design_bottom_sheet)
        val params = bottomSheet?.layoutParams as CoordinatorLayout.LayoutParams?
        params?.behavior = null
        params?.anchorGravity = Gravity.BOTTOM
        params?.gravity = Gravity.BOTTOM
    }

    protected fun onDismissClicked(view: View) {
        listener?.onCleared()
    }

    /**
     * Cancel reports the same onCleared as a tap outside the sheet, and neither one dismisses the
     * dialog here.
     */
    protected fun onCancelClicked(view: View) {
        listener?.onCleared()
    }

    /**
     * The values come from the subclass getters at the moment of the tap.
     */
    protected fun onApplyClicked(view: View) {
        listener?.onChanged(getFrom(), getTo())
    }

    protected abstract fun getFrom(): T

    protected abstract fun getTo(): T

    /**
     * Only stores the pair. It takes effect through updateSelection in onCreateView.
     */
    fun setSelected(from: T?, to: T?) {
        selectedFrom = from
        selectedTo = to
    }

    fun setTitle(title: String) {
        this.title = title
    }

    /**
     * A stored value found in its adapter is scrolled to. If selectedFrom has index 3, the from
     * list moves to 3 after 200 ms; with index -1, fromInput shows selected.value.toString()
     * instead.
     */
    protected fun updateSelection() {
        fromList.invalidate()
        toList.invalidate()

        selectedFrom?.let { selected ->
            fromListAdapter.indexOfValue(selected).let { index ->
                if (index != -1) {
                    scrollToPositionDelayed(fromList, index)
                } else {
                    fromInput.setText(selected.value.toString())
                }
            }
        } ?: run {
            // With no from value, the list starts at its first item.
            scrollToPositionDelayed(fromList, 0)
        }

        selectedTo?.let { selected ->
            toListAdapter.indexOfValue(selected).let { index ->
                if (index != -1) {
                    scrollToPositionDelayed(toList, index)
                } else {
                    toInput.setText(selected.value.toString())
                }
            }
        } ?: run {
           // With no to value, the list goes to its last item, such as position 9 for 10 items.
           scrollToPositionDelayed(toList, toListAdapter.itemCount - 1)
        }
    }

}
