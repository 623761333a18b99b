/*
 * Shows brands as wrapping chips in a Flexbox layout and reports the tapped brand to the listener
 * it was given.
 */
package app.homeads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.home.HomeImportantBrandItemView
import app.options2.StringOption
import com.google.android.flexbox.FlexboxLayoutManager
import ro.cylavel.common.AppUtils

class BrandsAdapter constructor(private val context: Context, private val brands: ArrayList<StringOption>, private val onItemSelectedListener: OnBrandSelectedListener) : androidx.recyclerview.widget.RecyclerView.Adapter<BrandsAdapter.BrandViewHolder>() {

    private fun onBrandClicked(position: Int, view: View) {
        // Passes the listener the brand at the given index of the list held by this adapter.
        onItemSelectedListener.onBrandSelected(brands[position])
    }

    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        // The lambda keeps the position from bind time; the view argument is passed along but not
        // used by onBrandClicked.
        holder.view.setOnClickListener{ view ->
            this.onBrandClicked(position, view)
        }
        holder.view.setContent(brands[position].label)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val view = HomeImportantBrandItemView(context)
        // FlexboxLayoutManager needs its own LayoutParams type; each chip gets 8dp side margins
        // and 4dp top and bottom margins.
        val layoutParams = FlexboxLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.setMargins(AppUtils.dpToPx(8.0f),
                AppUtils.dpToPx(4.0f),
                AppUtils.dpToPx(8.0f),
                AppUtils.dpToPx(4.0f))
        view.layoutParams = layoutParams
        return BrandViewHolder(view)
    }

    override fun getItemCount(): Int {
        return brands.size
    }


    class BrandViewHolder(val view: HomeImportantBrandItemView):
            androidx.recyclerview.widget.RecyclerView.ViewHolder(view)

    interface OnBrandSelectedListener {
        fun onBrandSelected(brand: StringOption)
    }
}
