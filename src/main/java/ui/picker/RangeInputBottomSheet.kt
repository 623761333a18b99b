/*
 * Setters store the title, the two option lists, the labeler, the listener and the starting
 * options. onCreateView builds the title, two pickers side by side and the Reset and OK buttons
 * from those stored values, so the setters must run before the view is created. Each picker's
 * value is an index into its own list, and OK uses that index to look the option back up.
 */
package ui.picker

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import app.callbacks2.ChangeListener
import app.options2.IntOption
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import format.Formatter
import ro.carzz.R

/**
 * A bottom sheet picking a range from two lists (minimum and maximum), e.g. price or km. OK hands
 * both picked options to the listener, Reset asks it to clear the range.
 */
class RangeInputBottomSheet : BottomSheetDialogFragment() {
    private var title: String? = null
    private var minValues = ArrayList<IntOption>()
    private var maxValues = ArrayList<IntOption>()
    private var selectedMin: IntOption? = null
    private var selectedMax: IntOption? = null
    /**
     * Formats an option's numeric value for display. Without a labeler, or for an option with no
     * value, the option's own label is shown.
     */
    private var labeler: Formatter<Int>? = null
    private var listener: ChangeListener<IntOption>? = null

    fun setTitle(title: String?) { this.title = title }

    fun setRangeValues(minValues: ArrayList<IntOption>, maxValues: ArrayList<IntOption>) {
        this.minValues = minValues
        this.maxValues = maxValues
    }

    fun setValueLabeler(labeler: Formatter<Int>?) { this.labeler = labeler }

    fun setListener(listener: ChangeListener<IntOption>?) { this.listener = listener }

    /** The options shown first; one not in its list (or null) leaves that list at its start. */
    fun setSelected(min: IntOption?, max: IntOption?) {
        selectedMin = min
        selectedMax = max
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val root = LinearLayout(context)
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        val titleView = TextView(context)
        titleView.text = title
        root.addView(titleView)
        val pickers = LinearLayout(context)
        val minPicker = picker(minValues, selectedMin)
        val maxPicker = picker(maxValues, selectedMax)
        pickers.addView(minPicker)
        pickers.addView(maxPicker)
        root.addView(pickers)
        val buttons = LinearLayout(context)
        val reset = Button(context)
        reset.setText(R.string.reset)
        // Reset only notifies the listener; the sheet stays open and both pickers keep their
        // positions.
        reset.setOnClickListener { listener?.onCleared() }
        val ok = Button(context)
        ok.setText(R.string.ok)
        ok.setOnClickListener {
            // With either list empty, its picker has no range, so OK does nothing; this guards the
            // index lookups. The options go out in min, max order exactly as picked; for example,
            // indexes 3 and 1 give minValues[3] and maxValues[1].
            if (minValues.isNotEmpty() && maxValues.isNotEmpty())
                listener?.onChanged(minValues[minPicker.value], maxValues[maxPicker.value])
        }
        buttons.addView(reset)
        buttons.addView(ok)
        root.addView(buttons)
        return root
    }

    private fun picker(options: ArrayList<IntOption>, selected: IntOption?): NumberPicker {
        val picker = NumberPicker(requireContext())
        // An empty list leaves the picker at its defaults, with no displayed values.
        if (options.isEmpty()) return picker
        picker.minValue = 0
        // Picker values run from 0 to size - 1, so 5 options give 0 to 4 and the value is directly
        // a list index.
        picker.maxValue = options.size - 1
        // One display string per index. The labeler is used when both it and the option's value
        // exist, so a value of 5000 shows as the labeler formats it; otherwise the label shows.
        picker.displayedValues = options.map { option ->
            option.value?.let { labeler?.format(it) } ?: option.label
        }.toTypedArray()
        picker.value = options.indexOf(selected).coerceAtLeast(0)
        // Without wrapping, scrolling past the last option does not jump back to the first.
        picker.wrapSelectorWheel = false
        return picker
    }
}
