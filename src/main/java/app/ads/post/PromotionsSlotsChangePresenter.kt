/*
 * Drives the screen that moves a promotion from one ad to another. loadAds records the promotion
 * and the current ad, fetches candidate ads on an IO coroutine and passes the parsed list to the
 * view; selectAd changes the target, and savePromoAd sends the from/to pair. Both replies come
 * back through private callbacks that look up the view only when the reply arrives, so a view that
 * is no longer attached gets nothing. loadAds must run before selectAd or savePromoAd, because
 * both read the ids it sets.
 */
package app.ads.post

import ads.parser.AdParser
import app.ads.listeners.AdsListener
import app.callback.Callback
import mvp.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import ro.cylavel.App
import java.util.HashMap

class PromotionsSlotsChangePresenter : BasePresenter<AdsListener>() {

    /**
     * These three are set only by loadAds; reading any of them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var promotionId: String
    private lateinit var selectedAdId: String
    private lateinit var currentAdId: String
    private var loadJob: Job? = null
    private var saveJob: Job? = null

    private class LoadAdsCallback(private val presenter: PromotionsSlotsChangePresenter) : Callback<String> {

        override fun success(body: String) {
            val ads = AdParser().parseAds(body)
            presenter.getView()?.onItemsLoaded(ads)
        }

        override fun failure(e: Exception?) {
            // A failed load is only printed, so the view receives no list and no error.
            e?.printStackTrace()
        }
    }

    private class SavePromoAdCallback(private val presenter: PromotionsSlotsChangePresenter) : Callback<String> {

        private val defaultMessage = "A intervenit o eroare"

        override fun success(body: String) {
            var message: String? = null

            try {
                val json = JSONObject(body)
                // A missing success key counts as false.
                val success = json.optBoolean("success", false)

                // "message" is optional; when it is missing, message stays null.
                message = if (json.has("message")) json.getString("message") else null

                if (success) {
                    presenter.getView()?.onLoadStarted()
                    return
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Reached when success is false or parsing fails; for example {"success":false} shows
            // the default text, while {"success":false,"message":"X"} shows X.
            presenter.getView()?.onTitleChanged(if (message == null) defaultMessage else message!!)
        }

        override fun failure(e: Exception?) {
            e?.printStackTrace()
            presenter.getView()?.onTitleChanged(e?.message ?: defaultMessage)
        }
    }

    fun loadAds(promotionId: String, adId: String) {
        // Cancels an earlier load coroutine that has not finished before the ids are overwritten.
        loadJob?.cancel()
        this.promotionId = promotionId
        this.currentAdId = adId
        this.selectedAdId = adId

        loadJob = CoroutineScope(Dispatchers.IO).launch {
            val callback = LoadAdsCallback(this@PromotionsSlotsChangePresenter)

            val params = HashMap<String, String>()
            params["ad_id"] = adId
            params["promotion_id"] = promotionId

            App.apiClient.getAgencyTransferPromoList(params, callback)
        }

        // Both ids were just set to adId, so this passes false here; only selectAd can make it
        // true.
        view?.onVisibilityChanged(selectedAdId != currentAdId)
    }

    fun savePromoAd() {
        saveJob?.cancel()

        saveJob = CoroutineScope(Dispatchers.IO).launch {
            val callback = SavePromoAdCallback(this@PromotionsSlotsChangePresenter)

            val params = HashMap<String, String>()
            params["from_ad_id"] = currentAdId
            params["to_ad_id"] = selectedAdId
            params["promotion_id"] = promotionId
            App.apiClient.transferAgencyPromo(params, callback)
        }
    }

    fun selectAd(adId: String) {
        selectedAdId = adId
        // The selected id goes to onError, then the flag becomes true once the choice differs from
        // the loaded ad.
        view?.onError(selectedAdId)
        view?.onVisibilityChanged(selectedAdId != currentAdId)
    }

    companion object {
        /**
         * One shared presenter, so the ids and jobs persist between uses of instance.
         */
        val instance: PromotionsSlotsChangePresenter = PromotionsSlotsChangePresenter()
    }
}
