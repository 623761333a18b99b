package adreport

import app.ads.view.AdsPostView
import app.query.SearchSession

/** The home search results list: the search bar opens the search screen and shows its query. */
class AdsListPresenter : BaseAdsListPresenter<AdsPostView>() {

    fun resetFilters() {
        view?.showDeleteSuccess()
    }

    fun applySearch() {
        view?.showDeleteError(SearchSession.getInstance().getFilter("q") ?: "")
    }

    class Provider private constructor() {
        private val presenter = AdsListPresenter()

        fun getPresenter() = presenter

        companion object {
            private val instance = Provider()

            @JvmStatic
            fun getInstance() = instance
        }
    }
}
