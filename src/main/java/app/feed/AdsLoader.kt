/*
 * Builds request parameters from the shared SearchSession singleton and starts two server calls: a
 * filtered ad search and a list of ad sections grouped for the home screen. Each call's raw string
 * reply goes to a nested callback, which parses it and forwards the parsed list, or the error, to
 * the caller's callback. Factory offers a two-step way to create loaders.
 */
package app.feed

import app.callback.Callback
import app.parser.AdJsonParser
import app.query.SearchSession
import ads.model.HomeAdsSection
import ads.model.Listing
import ro.cylavel.App

class AdsLoader {
  suspend fun loadAds(callback: Callback<ArrayList<Listing?>?>) {
    val parsedItemsCallback = ParsedItemsCallback(callback)
    // Copies the session's non-empty filters, so the keys added below never change the session's
    // own map.
    val params =
      HashMap(SearchSession.getInstance().nonEmptyFilters)
    // A request without a category filter is sent with category 0.
    if (!params.containsKey("category_id")) {
      params["category_id"] = "0"
    }
    val lastId = SearchSession.getInstance().lastId
    // Only -2 keeps lastId out of the request; for example, 0 or 15 is sent as "0" or "15".
    if (lastId != -2) {
      params["lastId"] = lastId.toString()
    }
    if (SearchSession.getInstance().lastId > 0) {
      params["lastId"] = SearchSession.getInstance().lastId.toString()
    }
    val sortBy: String? = SearchSession.getInstance().sortBy
    if (!sortBy.isNullOrEmpty()) {
      params["sort"] = SearchSession.getInstance().sortBy
    }
    val sortDirection: String? = SearchSession.getInstance().sortDirection
    if (!sortDirection.isNullOrEmpty()) {
      params["order"] = SearchSession.getInstance().sortDirection
    }
    // Unknown view types fall back to the list layout
    var typeList = SearchSession.getInstance().listType
    // For example, a listType that matches none of the three constants is sent as TYPE_LIST's
    // number.
    if (typeList != SearchSession.TYPE_COMPACT && typeList != SearchSession.TYPE_GRID &&
      typeList != SearchSession.TYPE_LIST
    ) {
      typeList = SearchSession.TYPE_LIST
    }
    params["viewType"] = typeList.toString()

    App.apiClient.getSearchList(params, parsedItemsCallback)
  }
  suspend
  fun loadTopAds(callback: Callback<ArrayList<HomeAdsSection?>?>) {
    val itemsCallback = ItemsCallback(callback)
    val params = HashMap<String, String>()
    // The section request always asks for view type 3, whatever listType the session holds.
    params["viewType"] = "3"

    App.apiClient.getCategoriesWithAds(params, itemsCallback)
  }

  class ParsedItemsCallback(private val callback: Callback<ArrayList<Listing?>?>) :
    Callback<String?> {
    override fun success(result: String?) {
      // The session parses the reply, and its result is copied into a new ArrayList before being
      // passed on.
      val ads: ArrayList<Listing?> = ArrayList(SearchSession.getInstance().parseAds(result))
      callback.success(ads)
    }

    override fun failure(exception: Exception) {
      callback.failure(exception)
    }
  }

  class ItemsCallback(
    private val callback: Callback<ArrayList<HomeAdsSection?>?>
  ) : Callback<String?> {
    override fun success(result: String?) {
      // A null reply is reported as a failure instead of being parsed.
      if (result != null) {
        val homeAdsSections: ArrayList<HomeAdsSection?>? = AdJsonParser.parseAdGroups(result)
        callback.success(homeAdsSections)
      } else {
        callback.failure(Exception("Something went wrong"))
      }
    }

    override fun failure(exception: Exception) {
      callback.failure(exception)
    }
  }


  class Factory {
    fun create(): AdsLoader {
      return AdsLoader()
    }

    companion object {
      fun create(): Factory {
        return Factory()
      }
    }
  }
}
