/*
 * Shows search results as full-width SearchItemView rows and reports the ParamGroup of a tapped
 * row to the SuccessListener. The host loads rows with setSearches, which refills the private list
 * in place.
 */
package app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.listeners2.SuccessListener
import el.SearchItemView
import app.search.params.ParamGroup

class SearchResultsAdapter2(private val context: Context, private val onSearchItemSelected: SuccessListener) : RecyclerView.Adapter<SearchResultsAdapter2.SearchResultViewHolder>() {

    private val searches: ArrayList<ParamGroup> = arrayListOf()

    override fun onBindViewHolder(holder: SearchResultViewHolder, position: Int) {
        val searchValue = searches[holder.adapterPosition]
        holder.bind(searchValue, View.OnClickListener {
            // The item is captured when the row is bound, so a click reports what that row last
            // displayed.
            onSearchItemSelected.onSuccess(searchValue)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchResultViewHolder {
        val searchItemUI = SearchItemView(context)
        searchItemUI.layoutParams = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        return SearchResultViewHolder(searchItemUI)
    }

    /**
     * Clears and refills the list, with null giving an empty list; no notify call is made here.
     */
    fun setSearches(list: ArrayList<ParamGroup>?) {
        this.searches.clear()

        if (list != null) {
            this.searches.addAll(list)
        }
    }

    override fun getItemCount(): Int {
        return this.searches.size
    }

    class SearchResultViewHolder(view: SearchItemView) : RecyclerView.ViewHolder(view) {
        fun bind(searchValue: ParamGroup, onClickListener: View.OnClickListener) {
            (itemView as SearchItemView).setContent(searchValue)
            itemView.setOnClickListener(onClickListener)
        }
    }
}
