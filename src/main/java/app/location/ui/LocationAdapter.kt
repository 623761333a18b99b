/*
 * Shows Location2 items in a RecyclerView with one county or city item view per row. setLocations
 * replaces the whole list and redraws every row. getItemViewType picks a type from whether cityId
 * is set, onCreateViewHolder builds the matching view, and onBindViewHolder fills the row and
 * sends clicks to the listener.
 */
package app.location.ui

import android.content.Context
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.location2.Location2
import location.widget.CityItemView
import location.widget.CountyItemView
import location.widget.LocationItemView

class LocationAdapter(private val context: Context, private val listener: OnLocationClickListener) : RecyclerView.Adapter<LocationAdapter.ViewHolder>() {

    /**
     * Private copy of the list; setLocations copies the elements across, so the caller's list is
     * not held.
     */
    private val locations = ArrayList<Location2>()

    fun setLocations(locations: ArrayList<Location2>) {
        this.locations.clear()
        this.locations.addAll(locations)
        notifyDataSetChanged()
    }

    override fun getItemCount() = locations.size

    override fun getItemViewType(position: Int): Int {
        // A non-null cityId marks a city row, and every other row is shown as a county.
        return if (locations[position].cityId != null) {
            LocationType.CITY
        } else {
            LocationType.COUNTY
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationAdapter.ViewHolder {

        val view = when (viewType) {
            LocationType.COUNTY -> {
                CountyItemView(context)
            }
            LocationType.CITY -> {
                CityItemView(context)
            }
            else -> {
                // getItemViewType only returns the two types above, so this fallback to a city
                // view is never reached by the types it produces.
                CityItemView(context)
            }
        }

        // Each row fills the parent's width and sizes its height to its content.
        view.layoutParams = ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT)

        return ViewHolder(view)

    }

    override fun onBindViewHolder(holder: LocationAdapter.ViewHolder, position: Int) {

        holder.view.setContent(locations[position])

        holder.view.setOnClickListener {
            listener.onLocationClick(locations[position])
        }

    }

    class ViewHolder(val view: LocationItemView) : RecyclerView.ViewHolder(view)

    interface OnLocationClickListener {
        fun onLocationClick(location: Location2)
    }

    private object LocationType {
        const val COUNTY = 1
        const val CITY = 2
    }

}
