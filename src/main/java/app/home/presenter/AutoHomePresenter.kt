/*
 * Keeps the state of a brand, model, price and mileage search form on the home screen and turns it
 * into filters on the shared SearchSession. loadFilters resets the session and the selection,
 * requests facet data and the brand filter, and stores that filter's kind in parentCategory.
 * selectBrand needs parentCategory's call to request the models of a brand, so models load only
 * after the brand filter has arrived. The select and set methods only store values and mirror them
 * to the view; nothing reaches the session until applyFilters writes every chosen value and posts
 * a screen-change event.
 */
package app.home.presenter

import events.ChangeHomeScreenEvent
import events.EventBus
import app.query.SearchSession
import actions.CallAction
import app.home.view.AutoHomeView
import app.options2.IntOption as IntInputValue
import app.options2.LabeledValue
import app.options2.StringOption
import app.model2.PromoItem
import app.brands.BrandRepository
import app.search.labels.SelectionHolder
import app.callback.Callback
import search.filters.SearchFilterLoader

class AutoHomePresenter() : BaseHomePresenter<AutoHomeView>() {
    companion object {
        /**
         * Created once when the companion is initialized and returned by getInstance; the
         * constructor is still public, so other instances can be built.
         */
        private val instance = AutoHomePresenter()

        fun getInstance() = instance
    }

    val brandRepository = BrandRepository.Builder.instance.create().build()
    val filterRepository = SearchFilterLoader.Factory.create().build()

    /**
     * Filled from the children of the loaded brand filter and handed to the view by showBrands.
     */
    var brandItems = ArrayList<StringOption>()
    /**
     * Stays null until a model list arrives for the currently selected brand; selectBrand sets it
     * back to null.
     */
    var modelItems: ArrayList<StringOption>? = null

    var selectedBrand : StringOption? = null
    var selectedModel : StringOption? = null
    var priceFromInput : IntInputValue? = null
    var priceToInput : IntInputValue? = null
    var kmFromInput : IntInputValue? = null
    var kmToInput : IntInputValue? = null
    /**
     * Kind of the loaded brand filter; its call is the action selectBrand passes when requesting
     * models, so without it no model request is made.
     */
    var parentCategory : CallAction? = null

    /**
     * Fixed label and id pairs that loadFilters hands to the view once the brand filter loads.
     */
    val brandOptions = arrayListOf(
                    StringOption("Volkswagen", "108"),
                    StringOption("Audi", "6"),
                    StringOption("BMW", "9"),
                    StringOption("Dacia", "19"),
                    StringOption("Ford", "28"),
                    StringOption("Mercedes", "60"),
                    StringOption("Skoda", "95"),
                    StringOption("Renault", "81")
        )

    /**
     * The first entry has a null value and means no bound; applyFilters writes no price filter for
     * a null value.
     */
    val priceOptions = arrayListOf(
            IntInputValue("Oricât", null),
            IntInputValue("2.500 EUR", 2500),
            IntInputValue("5.000 EUR", 5000),
            IntInputValue("6.000 EUR", 6000),
            IntInputValue("7.000 EUR", 7000),
            IntInputValue("8.000 EUR", 8000),
            IntInputValue("9.000 EUR", 9000),
            IntInputValue("10.000 EUR", 10000),
            IntInputValue("15.000 EUR", 15000),
            IntInputValue("20.000 EUR", 20000),
            IntInputValue("25.000 EUR", 25000),
            IntInputValue("50.000 EUR", 50000),
            IntInputValue("100.000 EUR", 100000),
            IntInputValue("150.000 EUR", 150000),
            IntInputValue("200.000 EUR", 200000)
        )


    /**
     * Filled in init from priceOptions, so both pickers offer the same values.
     */
    val priceFromOptions = ArrayList<IntInputValue>()

    val kmOptions = arrayListOf(
            IntInputValue("Oricât", null),
            IntInputValue("5.000 KM", 5000),
            IntInputValue("10.000 KM", 10000),
            IntInputValue("20.000 KM", 20000),
            IntInputValue("30.000 KM", 30000),
            IntInputValue("40.000 KM", 40000),
            IntInputValue("50.000 KM", 50000),
            IntInputValue("100.000 KM", 100000),
            IntInputValue("150.000 KM", 150000),
            IntInputValue("200.000 KM", 200000)
        )

    val kmFromOptions = ArrayList<IntInputValue>()

    init {
        // The "from" lists hold copies of the options in reverse order
        var priceIdx = priceOptions.size - 1
        // With 15 price options the index starts at 14, so the first entry is the 200000 copy and
        // the last is the null-valued one.
        for (i in priceOptions.indices) {
            priceFromOptions.add(priceOptions[priceIdx].copy() as IntInputValue)
            priceIdx--
        }

        var idx = kmOptions.size - 1
        for (i in kmOptions.indices) {
            kmFromOptions.add(kmOptions[idx].copy() as IntInputValue)
            idx--
        }
    }

    /**
     * Writes the stored selection into the session, then switches the home screen; call it after
     * the select and set methods, which only store values.
     */
    fun applyFilters() {
        SearchSession.getInstance().putFilter("category_id", "1")

        // Brand and model go through applyFilterValue, which uses putParam and also marks the
        // matching facet child as selected.
        selectedBrand?.let { applyFilterValue(it, "auto_brand") }
        selectedModel?.let { applyFilterValue(it, "auto_model") }

        priceFromInput?.let {
            val value = it.value
            if (value != null) {
                SearchSession.getInstance().putFilter("price_from", value.toString())
            }
        }

        priceToInput?.let {
            val value = it.value
            if (value != null) {
                SearchSession.getInstance().putFilter("price_to", value.toString())
            }
        }

        // Added when either price input is set, even when that input is the null-valued option and
        // no price filter was written.
        if (priceFromInput != null || priceToInput != null) {
            SearchSession.getInstance().putFilter("currency", "eur")
        }

        // Mileage bounds are applied only when the chosen option has a value, so the null-valued
        // option leaves them out.
        kmFromInput?.let {
            if (it.value != null) {
                applyFilterValue(it, "km_from")
            }
        }

        kmToInput?.let {
            if (it.value != null) {
                applyFilterValue(it, "km_to")
            }
        }

        EventBus.post(ChangeHomeScreenEvent("change_home_screen", 1))
    }

    /**
     * On success the search is reset before the new facets are stored, so older filter values are
     * discarded along with the old facets.
     */
    fun loadFiltersSegment() {
        val callback = object: Callback<ArrayList<SelectionHolder>> {
            override fun success(options: ArrayList<SelectionHolder>) {
                SearchSession.getInstance().resetSearch()
                SearchSession.getInstance().setFacets(options)
            }

            override fun failure(e: Exception?) {
                e?.printStackTrace()
            }

        }

        filterRepository.loadFilters(1, callback)
    }

    /**
     * Clears the session and the local selection first, so the view at the end of this method
     * receives null brand and model.
     */
    fun loadFilters() {
        SearchSession.getInstance().resetSearch()
        clearSelection()

        loadFiltersSegment()

        val callback = object: Callback<PromoItem> {
            override fun success(filter: PromoItem?) {
                if (filter != null) {
                    // Stored for selectBrand, which reads its call to request models.
                    parentCategory = filter.kind
                    brandItems.clear()
                    for (child in filter.children) {
                        brandItems.add(StringOption(child.label, child.value))
                    }

                    view?.setBrandOptions(brandOptions)
                }
            }

            override fun failure(e: Exception?) {
                e?.printStackTrace()
            }

        }

        brandRepository.loadFilter(1, "auto_brand", callback)

        // Pushes the selection that clearSelection has just emptied, so both pickers show nothing
        // selected.
        view?.setSelectedBrand(selectedBrand)
        view?.setSelectedModel(selectedModel)
    }

    fun showBrands() {
        view?.setBrandItems(brandItems)
    }
    fun showPriceRanges() {
        view?.setPriceRangeOptions(priceOptions, priceFromOptions, priceFromInput, priceToInput)
    }
    fun showKmRanges() {
        view?.setKmRangeOptions(kmOptions, kmFromOptions, kmFromInput, kmToInput)
    }

    fun showModels() {
        view?.setModelItems(modelItems)
    }

    fun clearSelection() {
        selectedBrand = null
        selectedModel = null
        priceFromInput = null
        priceToInput = null
        kmFromInput = null
        kmToInput = null

        // Empties the list in place but keeps the object, unlike selectBrand, which also sets it
        // to null.
        modelItems?.clear()
    }

    /**
     * The old model list and the view's model are cleared before the new brand is stored, so
     * models from the previous brand cannot be shown or picked.
     */
    fun selectBrand(brand: StringOption?) {
        modelItems?.clear()
        modelItems = null
        view?.setSelectedModel(null)

        this@AutoHomePresenter.selectedBrand = brand

        view?.setSelectedBrand(this@AutoHomePresenter.selectedBrand)

        if (brand != null && brand?.value != null) {
            val callback = object: Callback<PromoItem> {
                override fun success(filter: PromoItem?) {
                    // A reply for a brand that is no longer selected is dropped, so a late
                    // response cannot replace the models of a newer choice.
                    if (filter != null && brand == selectedBrand) {
                        modelItems?.clear()
                        modelItems = ArrayList()
                        for (child in filter.children) {
                            modelItems?.add(StringOption(child.label, child.value))
                        }

                        // Links the session's brand category to the filter that holds this brand's
                        // models.
                        val brandCategory = SearchSession.getInstance().findCategoryByName("auto_brand")
                        brandCategory?.parent = filter
                    }
                }
                override fun failure(e: Exception?) {
                    e?.printStackTrace()
                }
            }

            // Null when loadFilters has not yet received the brand filter; in that case no model
            // request is sent.
            val action = parentCategory?.call

            action?.let {
                val params = HashMap<String, String>()
                brand?.value?.let {
                    params.put("auto_brand", it)
                    brandRepository.loadFilterValues("auto_model", 1, params, action, callback)
                }
            }
        }
    }

    /**
     * Brand selection applies filters at once; the other inputs are cleared first, so only
     * category, brand and no currency are written.
     */
    fun onBrandSelected(brand: StringOption) {
        selectBrand(brand)

        selectedModel = null
        priceFromInput = null
        priceToInput = null
        kmFromInput = null
        kmToInput = null

        applyFilters()
    }

    /**
     * Only stores and shows the range; applyFilters writes it to the session later.
     */
    fun setKmRange(kmFrom: IntInputValue?, kmTo: IntInputValue?) {
        this.kmFromInput = kmFrom
        this.kmToInput = kmTo

        view?.setKmRange(kmFromInput, kmToInput)
    }

    fun selectModel(model: StringOption?) {
        this.selectedModel = model

        view?.setSelectedModel(selectedModel)
    }

    fun setPriceRange(priceFrom: IntInputValue?, priceTo: IntInputValue?) {
        this.priceFromInput = priceFrom
        this.priceToInput = priceTo

        view?.setPriceRange(priceFromInput, priceToInput)
    }

    /**
     * Writes key to option.value as text, then updates the session category of the same name so
     * its facet UI matches. Example: key km_from with value 5000 selects the child whose value is
     * the text 5000 and deselects all others.
     */
    fun applyFilterValue(option: LabeledValue<*>, key: String) {
        SearchSession.getInstance().putParam(key, option.value.toString())

        val category = SearchSession.getInstance().findCategoryByName(key)
        category?.let {
            // Stores the option's toString form as the category's display value.
            category.value = option.toString()

            // When several children match, target ends on the last one; when none matches, target
            // keeps its previous child.
            for (subparam in category.children) {
                val matches = subparam.value == option.value?.toString()
                if (matches) {
                    category.target = subparam
                    subparam.setSelected(true)
                } else {
                    subparam.setSelected(false)
                }
            }
        }

    }
}
