/*
 * Background task that builds a location label from a city title and a county code fetched through
 * the repositories, then reports it to the listener. Only the first params entry is read. Both
 * callbacks fire from doInBackground, so they run on the worker thread.
 */
package app.tasks

import android.os.AsyncTask
import location.CityRepository
import location.CountyRepository

class LoadLocationTextTask : AsyncTask<LoadLocationTextTask.LoadLocationTextTaskParams, Void, Void>() {

    /**
     * Loads the city and county by id and passes the resulting location text to the listener.
     *
     */
    override fun doInBackground(vararg params: LoadLocationTextTaskParams?): Void? {
        // locationText is used only to build the success text; doInBackground always returns null.
        var locationText = ""
        if (params.isNotEmpty()) {
            val p = params[0]
            if (p != null) {
                val cityRepository = CityRepository.CityRepositoryFactory.instance.createRepository()
                val countyRepository = CountyRepository.CountyRepositoryFactory.instance.createRepository()

                val cityModel = cityRepository.getCity(p.cityId)
                val countyModel = countyRepository.getCounty(p.countyId)

                // A missing city or county becomes an empty string here, so it falls through to
                // the error branch below.
                val cityTitle = cityModel?.title ?: ""
                val countyCode = countyModel?.code ?: ""

                val listener = p.loadLocationListener
                // Both parts must be non-empty. For example, title "Alba" and code "AB" give
                // "Alba, AB", while an empty title or code calls onLoadError instead.
                if (cityTitle.isNotEmpty() && countyCode.isNotEmpty()) {
                    locationText = "$cityTitle, $countyCode"
                    listener?.onLocationTextLoaded(locationText)
                } else {
                    listener?.onLoadError(Exception("Location couldn't load!"))
                }
            }
        }
        return null
    }

    interface LoadLocationTextListener {
        fun onLocationTextLoaded(text: String)
        fun onLoadError(error: Exception)
    }

    data class LoadLocationTextTaskParams(
        val cityId: Int,
        val countyId: Int,
        val loadLocationListener: LoadLocationTextListener?
    )
}
