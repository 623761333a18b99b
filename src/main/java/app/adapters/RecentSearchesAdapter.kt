/*
 * Feeds a RecyclerView with saved searches, each shown as a RecentSearchItemView. The host fills
 * the list through setSearches and trims it through removeSearches. A tap on a row passes that
 * row's ParamGroup to the SuccessListener. The remove control set through setContent passes the
 * ParamGroup to the ResultListener instead, and the adapter never drops the row by itself, so a
 * row disappears only when removeSearches is called.
 */
package app.adapters

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.listeners2.ResultListener
import app.listeners2.SuccessListener
import el.RecentSearchItemView
import app.search.params.ParamGroup

class RecentSearchesAdapter(private val context: Context, private val onSearchItemSelected: SuccessListener, private val onRemoveRecentSearchListener: ResultListener) : RecyclerView.Adapter<RecentSearchesAdapter.RecentSearchViewHolder>() {

    val searches: ArrayList<ParamGroup> = arrayListOf()

    override fun onBindViewHolder(holder: RecentSearchViewHolder, position: Int) {
        val searchValue = searches[holder.adapterPosition]
        holder.bind( searchValue, View.OnClickListener {
            // Position is read at click time rather than bind time, so each listener finds the
            // right item after earlier rows are removed; NO_POSITION, for a row being removed,
            // turns the click into a no-op.
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onRemoveRecentSearchListener.onResult(searches[it]) }
        }, View.OnClickListener {
            holder.adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onSearchItemSelected.onSuccess(searches[it]) }
        })
    }

    override fun getItemCount(): Int {
        return this.searches.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentSearchViewHolder {
        val recentSearchUI = RecentSearchItemView(context)
        recentSearchUI.layoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT)
        return RecentSearchViewHolder(recentSearchUI)
    }

    fun removeSearches(vararg deletedSearches: ParamGroup) {
        val removedItems = arrayListOf<Int>()
        // Each deleted search is matched by id, and indexOfFirst gives -1 when the id is absent;
        // distinct collapses repeats, so for ids [a, b, c] and arguments (c, a, c) the indices
        // become [2, 0] and are removed as 2 and then 0.
        deletedSearches.forEach { search ->
            removedItems.add(searches.indexOfFirst { recentSearch -> recentSearch.id == search.id })
        }

        // Remove from the highest index down so earlier removals don't shift later ones
        removedItems.distinct().sortedDescending().forEach { index ->
            if (index != -1) {
                searches.removeAt(index)
                notifyItemRemoved(index)
            }
        }
    }

    fun setSearches(list: ArrayList<ParamGroup>?) {
        this.searches.clear()

        if (list != null) {
            this.searches.addAll(list)
        }

        // A null list leaves the adapter empty, and a full refresh is signalled because the new
        // rows need not match the old ones.
        notifyDataSetChanged()
    }

    class RecentSearchViewHolder(view: RecentSearchItemView) : RecyclerView.ViewHolder(view) {
        fun bind(searchValue: ParamGroup, onRemoveClickListener: View.OnClickListener, onItemSelectedClickListener: View.OnClickListener) {
            itemView.setOnClickListener(onItemSelectedClickListener)
            (itemView as RecentSearchItemView).setContent(searchValue, onRemoveClickListener)
        }
    }
}
