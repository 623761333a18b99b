/*
 * Builds the home screen's search header from a layout resource and keeps references to its text
 * fields, search button and brand list. Callers fill the fields through the setters, where null
 * shows the default prompt. A single InputsClickListener receives the resource id of the tapped
 * field or button. The brand list stays empty until showBrands supplies options and a selection
 * callback. After clearClickListeners, taps do nothing until a listener is set again.
 */
package ro.cylavel.home.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.homeads.BrandsAdapter
import com.google.android.flexbox.FlexboxLayoutManager
import app.options2.IntOption
import app.options2.StringOption
import ro.carzz.R

class HomeHeaderView : FrameLayout {

    /**
     * Receives the tapped view's resource id, such as R.id.brand for the brand field or
     * R.id.search for the button, so one callback serves all seven clickable views.
     */
    interface InputsClickListener {
        fun onInputClicked(viewId: Int)
    }

    /**
     * Replaced on every showBrands call and null until the first one.
     */
    private var brandsAdapter: BrandsAdapter? = null

    private val filtersInputContainer: ConstraintLayout

    private val brandInputContainer: FrameLayout
    private val modelInputContainer: FrameLayout
    private val priceFromInputContainer: FrameLayout
    private val priceToInputContainer: FrameLayout
    private val kmFromInputContainer: FrameLayout
    private val kmToInputContainer: FrameLayout
    private val searchButton: Button

    private val brandText: TextView
    private val modelText: TextView
    private val priceFromText: TextView
    private val priceToText: TextView
    private val kmFromText: TextView
    private val kmToText: TextView

    private val importantBrandsList: RecyclerView


    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        // Inflates into this FrameLayout itself, so every findViewById below searches the inflated
        // children.
        inflate(getContext(), R.layout.home_header_filters_layout, this)

        val backgroundImage = findViewById<ImageView>(R.id.background_image)


        filtersInputContainer = findViewById(R.id.filters_input_container)
        filtersInputContainer.visibility = View.VISIBLE

        brandInputContainer = findViewById(R.id.brand_input_container)
        modelInputContainer = findViewById(R.id.model_input_container)
        priceFromInputContainer = findViewById(R.id.price_from_input_container)
        priceToInputContainer = findViewById(R.id.price_to_input_container)
        kmFromInputContainer = findViewById(R.id.km_from_input_container)
        kmToInputContainer = findViewById(R.id.km_to_input_container)
        searchButton = findViewById(R.id.search)



        brandText = findViewById(R.id.brand)
        modelText = findViewById(R.id.model)
        priceFromText = findViewById(R.id.price_from)
        priceToText = findViewById(R.id.price_to)
        kmFromText = findViewById(R.id.km_from)
        kmToText = findViewById(R.id.km_to)

        importantBrandsList = findViewById(R.id.important_brands_list)

        // These calls come after all text views are assigned because the setters read those
        // fields. The range fields start on their placeholder prompts, while brand and model keep
        // the text the layout gives them.
        setPriceRange(null, null)
        setKmRange(null, null)
    }

    fun setInputsClickListener(inputsClickListener: InputsClickListener) {
        // Each lambda captures the listener and passes the clicked view's own id, so the receiver
        // matches ids rather than view references.
        brandText.setOnClickListener { inputsClickListener.onInputClicked(it.id) }
        modelText.setOnClickListener { inputsClickListener.onInputClicked(it.id) }
        priceFromText.setOnClickListener { inputsClickListener.onInputClicked(it.id) }
        priceToText.setOnClickListener { inputsClickListener.onInputClicked(it.id) }
        kmFromText.setOnClickListener { inputsClickListener.onInputClicked(it.id) }
        kmToText.setOnClickListener { inputsClickListener.onInputClicked(it.id) }
        searchButton.setOnClickListener { inputsClickListener.onInputClicked(it.id) }
    }

    fun clearClickListeners() {
        // Passing null drops each lambda and, with it, the captured listener reference.
        brandText.setOnClickListener(null)
        modelText.setOnClickListener(null)
        priceFromText.setOnClickListener(null)
        priceToText.setOnClickListener(null)
        kmFromText.setOnClickListener(null)
        kmToText.setOnClickListener(null)
        searchButton.setOnClickListener(null)
    }

    /**
     * A null brand means none is chosen, so the field falls back to the generic brand prompt
     * instead of going blank.
     */
    fun setBrandValue(brand: StringOption?) {
        if (brand == null) {
            brandText.text = context.getString(R.string.brand)
        } else {
            brandText.text = brand.label
        }
    }

    fun setModelValue(model: StringOption?) {
        if (model == null) {
            modelText.text = context.getString(R.string.model)
        } else {
            modelText.text = model.label
        }
    }

    /**
     * Each end is set on its own, so one can be null while the other shows a value. With a start
     * option, the field reads the price string, a space and the option's label. Without one,
     * field_from is formatted with the price string as its argument.
     */
    fun setPriceRange(priceFrom: IntOption?, priceTo: IntOption?) {
        if (priceFrom == null) {
            priceFromText.text = context.getString(R.string.field_from, context.getString(R.string.price))
        } else {
            priceFromText.text = context.getString(R.string.price) + " " +priceFrom.label
        }

        if (priceTo == null) {
            priceToText.text = context.getString(R.string.to)
        } else {
            priceToText.text = priceTo.toString()
        }
    }
    /**
     * Follows the same rules as setPriceRange, with the km string in place of the price string.
     */
    fun setKmRange(kmFrom: IntOption?, kmTo: IntOption?) {
        if (kmFrom == null) {
            kmFromText.text = context.getString(R.string.field_from, context.getString(R.string.km))
        } else {
            kmFromText.text = context.getString(R.string.km) + " " + kmFrom.label
        }

        if (kmTo == null) {
            kmToText.text = context.getString(R.string.to)
        } else {
            kmToText.text = kmTo.toString()
        }
    }

    /**
     * Builds a new adapter and FlexboxLayoutManager on every call, replacing any earlier list. The
     * flexbox manager lays brand items in rows that wrap to the next line when full.
     */
    fun showBrands(brands: ArrayList<StringOption>, onItemSelectListener: BrandsAdapter.OnBrandSelectedListener) {
        brandsAdapter = BrandsAdapter(context, brands, onItemSelectListener)
        val layoutManager = FlexboxLayoutManager(context)
        importantBrandsList.layoutManager = layoutManager
        importantBrandsList.adapter = brandsAdapter

        importantBrandsList.visibility = VISIBLE
    }


}
