/*
 * Background task that reads a city and a county by id from the app database and passes both to
 * the listener. Only the first params entry is used. If either row is missing or the listener is
 * null, nothing is reported, not even an error.
 */
package app.tasks

import android.os.AsyncTask
import app.database.DatabaseHolder
import app.location2.CityItem
import app.location2.CountyItem

class LoadCityCountyTask : AsyncTask<LoadCityCountyTask.LoadCityCountyTaskParams, Void, Void>() {

    override fun doInBackground(vararg params: LoadCityCountyTaskParams?): Void? {
        if (params.isNotEmpty()) {
            val p = params[0]
            if (p != null) {
                val db = DatabaseHolder.getDatabase()
                val city = db.cityDao().getById(p.cityId)
                val county = db.countyDao().getById(p.countyId)
                if (city != null && county != null) {
                    // This runs inside doInBackground, so the listener is called on the worker
                    // thread rather than the UI thread.
                    p.onLoadCityCountyListener?.onCityCountyLoaded(city, county)
                }
            }

        }
        return null
    }

    interface OnLoadCityCountyListener {
        fun onCityCountyLoaded(city: CityItem, county: CountyItem)
    }

    data class LoadCityCountyTaskParams(
        val cityId: Int,
        val countyId: Int,
        val onLoadCityCountyListener: OnLoadCityCountyListener?
    )
}
