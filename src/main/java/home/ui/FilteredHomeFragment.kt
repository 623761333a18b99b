/*
 * Gives the base home screen a filter header with brand, model, price and kilometre inputs, uses
 * the compact list layout, and shows no list header. Header taps are routed by view id to the
 * presenter. The presenter answers through the set* callbacks, which either open a bottom-sheet
 * picker or write the chosen value back into the header. Picks made in a sheet go back to the
 * presenter, which then echoes them through setSelectedBrand, setSelectedModel, setPriceRange or
 * setKmRange. initHeader runs inside the base onCreateView, so headerView is assigned before
 * filter loading starts.
 */
package home.ui

import android.content.Context
import android.view.View
import android.widget.Toast
import app.callbacks2.ChangeListener
import app.callbacks2.ItemListener
import app.home.presenter.AutoHomePresenter
import app.homeads.BrandsAdapter
import app.options2.IntOption
import app.options2.StringOption
import app.query.SearchSession
import format.Formatter
import ro.carzz.R
import ro.cylavel.home.ui.view.HomeHeaderView
import ui.picker.RangeInputBottomSheet
import ui.picker.SearchSelectListBottomSheet

class FilteredHomeFragment : BaseHomeFragment(), HomeHeaderView.InputsClickListener {

    private lateinit var headerView: HomeHeaderView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        AutoHomePresenter.getInstance().attachView(this)
    }

    override fun onDetach() {
        // headerView is a lateinit set in initHeader; this line assumes onCreateView has already
        // run.
        headerView.clearClickListeners()
        AutoHomePresenter.getInstance().detachView()
        super.onDetach()
    }

    override fun getListLayoutType(): Int = SearchSession.TYPE_COMPACT

    override fun shouldShowHeader(): Boolean = false

    override fun initHeader(rootView: View) {
        headerView = rootView.findViewById(R.id.home_header_view)
        headerView.setInputsClickListener(this)
        // Filters are requested only after the header listener is in place, so the presenter's
        // replies have a header to fill.
        AutoHomePresenter.getInstance().loadFilters()
    }

    /**
     * The from and to inputs open the same range picker. Ids not listed here are ignored.
     */
    override fun onInputClicked(id: Int) {
        when (id) {
            R.id.brand -> AutoHomePresenter.getInstance().showBrands()
            R.id.km_from, R.id.km_to -> AutoHomePresenter.getInstance().showKmRanges()
            R.id.model -> AutoHomePresenter.getInstance().showModels()
            R.id.price_from, R.id.price_to -> AutoHomePresenter.getInstance().showPriceRanges()
            R.id.search -> AutoHomePresenter.getInstance().applyFilters()
        }
    }

    /**
     * Brand options shown inline in the header go to onBrandSelected, while picks from the brand
     * bottom sheet go to selectBrand.
     */
    override fun setBrandOptions(brands: ArrayList<StringOption>) {
        headerView.showBrands(brands, object : BrandsAdapter.OnBrandSelectedListener {
            override fun onBrandSelected(value: StringOption) {
                AutoHomePresenter.getInstance().onBrandSelected(value)
            }
        })
    }

    /**
     * A null or empty list shows a load-error toast instead of a picker. Otherwise a new sheet is
     * built on each call, titled when a context exists, and shown under the "brand" tag. A picked
     * item, which may be null, is passed to the presenter before the sheet is dismissed.
     */
    override fun setBrandItems(brands: ArrayList<StringOption>?) {
        this.activity?.let {
            if (brands.isNullOrEmpty()) {
                Toast.makeText(it, getString(R.string.brand_load_error), Toast.LENGTH_SHORT).show()
            } else {
                val selectBrandBottomSheet = SearchSelectListBottomSheet()
                context?.let {
                    selectBrandBottomSheet.setTitle(it.getString(R.string.brand))
                }
                selectBrandBottomSheet.setEventsListener(object : ItemListener<StringOption> {
                    override fun onItemSelected(item: StringOption?) {
                        AutoHomePresenter.getInstance().selectBrand(item)
                        selectBrandBottomSheet.dismissAllowingStateLoss()
                    }

                    override fun onDismissed() {
                        selectBrandBottomSheet.dismissAllowingStateLoss()
                    }
                })
                if (!selectBrandBottomSheet.isAdded && (selectBrandBottomSheet.isDetached || selectBrandBottomSheet.isHidden || !selectBrandBottomSheet.isVisible)) {
                    selectBrandBottomSheet.setValues(brands)
                    selectBrandBottomSheet.show(it.supportFragmentManager, "brand")
                }
            }
        }
    }

    override fun setSelectedBrand(brandOption: StringOption?) {
        // Moved onto the UI thread because the presenter may report the selection from another
        // thread.
        activity?.runOnUiThread { updateBrandValue(brandOption) }
    }

    private fun updateBrandValue(brandOption: StringOption?) {
        headerView.setBrandValue(brandOption)
    }

    /**
     * Here a null or empty model list produces the toast asking the user to pick a brand first.
     * Otherwise the flow matches setBrandItems, with the "model" tag and selectModel.
     */
    override fun setModelItems(models: ArrayList<StringOption>?) {
        this.activity?.let {
            if (models.isNullOrEmpty()) {
                Toast.makeText(it, getString(R.string.please_select_brand_first), Toast.LENGTH_SHORT).show()
            } else {
                val selectBrandBottomSheet = SearchSelectListBottomSheet()

                selectBrandBottomSheet.setTitle(it.getString(R.string.model))
                selectBrandBottomSheet.setEventsListener(object : ItemListener<StringOption> {
                    override fun onItemSelected(item: StringOption?) {
                        AutoHomePresenter.getInstance().selectModel(item)
                        selectBrandBottomSheet.dismissAllowingStateLoss()
                    }

                    override fun onDismissed() {
                        selectBrandBottomSheet.dismissAllowingStateLoss()
                    }
                })
                if (!selectBrandBottomSheet.isAdded() && (selectBrandBottomSheet.isDetached() || selectBrandBottomSheet.isHidden() || !selectBrandBottomSheet.isVisible())) {
                    selectBrandBottomSheet.setValues(models)
                    selectBrandBottomSheet.show(it.supportFragmentManager, "model")
                }
            }
        }
    }

    /**
     * The price sheet labels values in euros, for example 5000 becomes "5000 EUR". It opens with
     * the current bounds preselected and passes the picked bounds, either of which may be null, to
     * the presenter. The sheet is held in a nullable local so both listener paths can dismiss it
     * and then drop it.
     */
    override fun setPriceRangeOptions(minValues: ArrayList<IntOption>, maxValues: ArrayList<IntOption>, currentMinValue: IntOption?, currentMaxValue: IntOption?) {
        this.activity?.let {
            var dialog: RangeInputBottomSheet? = RangeInputBottomSheet()

            dialog?.setTitle(getString(R.string.price))
            dialog?.setRangeValues(minValues, maxValues)
            dialog?.setValueLabeler(object : Formatter<Int> {
                override fun format(value: Int): String {
                    return value.toString() + " EUR"
                }
            })
            dialog?.setListener(object : ChangeListener<IntOption> {
                override fun onChanged(leftValue: IntOption?, rightValue: IntOption?) {
                    AutoHomePresenter.getInstance().setPriceRange(leftValue, rightValue)
                    dialog?.dismiss()
                    // Drop the reference once the sheet is closed
                    dialog = null
                }

                override fun onCleared() {
                    dialog?.dismiss()
                    dialog = null
                }
            })
            dialog?.setSelected(currentMinValue, currentMaxValue)
            dialog?.show(it.supportFragmentManager, "price")
        }
    }

    /**
     * Unlike setSelectedBrand, this and setKmRange write to the header on the calling thread
     * without switching to the UI thread.
     */
    override fun setPriceRange(minValue: IntOption?, maxValue: IntOption?) {
        headerView.setPriceRange(minValue, maxValue)
    }

    override fun setKmRange(minValue: IntOption?, maxValue: IntOption?) {
        headerView.setKmRange(minValue, maxValue)
    }

    /**
     * This mirrors the price picker but uses a non-null local and a "KM" suffix, so 150000 is
     * shown as "150000 KM". The result goes to setKmRange, and the sheet is shown under the "km"
     * tag.
     */
    override fun setKmRangeOptions(minValues: ArrayList<IntOption>, maxValues: ArrayList<IntOption>, currentMinValue: IntOption?, currentMaxValue: IntOption?) {
        this.activity?.let {
            val dialog = RangeInputBottomSheet()

            dialog.setTitle(getString(R.string.km))
            dialog.setRangeValues(minValues, maxValues)
            dialog.setValueLabeler(object : Formatter<Int> {
                override fun format(value: Int): String {
                    return value.toString() + " KM"
                }
            })
            dialog.setListener(object : ChangeListener<IntOption> {
                override fun onChanged(leftValue: IntOption?, rightValue: IntOption?) {
                    AutoHomePresenter.getInstance().setKmRange(leftValue, rightValue)
                    dialog.dismiss()
                }

                override fun onCleared() {
                    dialog.dismiss()
                }
            })
            if (!dialog.isAdded && (dialog.isDetached || dialog.isHidden || !dialog.isVisible)) {
                dialog.setSelected(currentMinValue, currentMaxValue)
                dialog.show(it.supportFragmentManager, "km")
            }
        }
    }

    override fun setSelectedModel(modelOption: StringOption?) {
        // Moved onto the UI thread for the same reason as setSelectedBrand before the header's
        // model field is updated.
        activity?.runOnUiThread { updateModelValue(modelOption) }
    }

    private fun updateModelValue(brandOption: StringOption?) {
        headerView.setModelValue(brandOption)
    }
}
