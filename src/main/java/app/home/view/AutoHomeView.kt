package app.home.view

import app.options2.IntOption
import app.options2.StringOption

/**
 * The car home screen: the base home plus the brand, model, price and km quick filters.
 */
interface AutoHomeView : BaseHomeView {
    fun setBrandOptions(brands: ArrayList<StringOption>)

    fun setBrandItems(brands: ArrayList<StringOption>?)

    fun setModelItems(models: ArrayList<StringOption>?)

    fun setSelectedBrand(brandOption: StringOption?)

    fun setSelectedModel(modelOption: StringOption?)

    fun setPriceRangeOptions(minValues: ArrayList<IntOption>, maxValues: ArrayList<IntOption>, currentMinValue: IntOption?, currentMaxValue: IntOption?)

    fun setKmRangeOptions(minValues: ArrayList<IntOption>, maxValues: ArrayList<IntOption>, currentMinValue: IntOption?, currentMaxValue: IntOption?)

    fun setPriceRange(minValue: IntOption?, maxValue: IntOption?)

    fun setKmRange(minValue: IntOption?, maxValue: IntOption?)
}
