/*
 * Loads the agency's promotion slots and lets the view switch filter tabs or remove a promotion.
 * loadPromotionsSlots shows a loading state, reports the current filter and fetches all slots with
 * empty parameters. The filter is applied only when the reply is parsed, using the filter value
 * read at that moment. A successful removal triggers a fresh load, so the list is rebuilt from the
 * server.
 */
package app.ads.post

import ads.parser.AdParser
import app.ads.listeners.ContactsListener
import app.callback.Callback
import mvp.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONObject
import ro.cylavel.App
import java.util.HashMap

class PromotionsSlotsPresenter : BasePresenter<ContactsListener>() {

    private var loadJob: Job? = null
    private var removeJob: Job? = null
    /**
     * Starts as PREMIUM, so loads before any setFilter call parse with "premium".
     */
    private var filter: PromotionSlotFilter = PromotionSlotFilter.PREMIUM

    private class LoadPromotionsSlotsCallback(private val presenter: PromotionsSlotsPresenter) : Callback<String> {

        override fun success(body: String) {
            val parser = AdParser()
            presenter.view?.onContactsLoaded(parser.parseSlots(body, presenter.filter.value))
            // The loading state is cleared on both success and failure.
            presenter.view?.onContactVisibilityChanged(false)
        }

        override fun failure(e: Exception?) {
            e?.printStackTrace()
            presenter.view?.onContactVisibilityChanged(false)
        }
    }

    private class RemovePromotionCallback(private val presenter: PromotionsSlotsPresenter) : Callback<String> {

        override fun success(body: String) {
            try {
                val json = JSONObject(body)
                // getBoolean throws if success is absent or unreadable as a boolean; the catch
                // only prints it, so the view gets no message.
                val success = json.getBoolean("success")

                if (success) {
                    presenter.loadPromotionsSlots()
                    return
                } else {
                    // Uses the default text when message is absent.
                    val message = json.optString("message", "A intervenit o eroare")
                    presenter.view?.onContactError(message)
                    return
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun failure(e: Exception?) {
            // A failed removal is only printed; the list is not reloaded.
            e?.printStackTrace()
        }
    }

    fun loadPromotionsSlots() {
        view?.onContactVisibilityChanged(true)
        this.view?.onContactAction(this.filter)

        // Cancels an unfinished earlier launch, so rapid filter changes leave only the latest one
        // running.
        loadJob?.cancel()

        loadJob = CoroutineScope(Dispatchers.IO).launch {
            val callback = LoadPromotionsSlotsCallback(this@PromotionsSlotsPresenter)
            val params = HashMap<String, String>()
            App.apiClient.getAgencyPromoSlots(params, callback)
        }
    }

    fun setFilter(filter: PromotionSlotFilter) {
        this.filter = filter
        loadPromotionsSlots()
    }

    fun removePromotion(promotionId: String, adId: String) {
        removeJob?.cancel()

        removeJob = CoroutineScope(Dispatchers.IO).launch {
            val callback = RemovePromotionCallback(this@PromotionsSlotsPresenter)

            val params = HashMap<String, String>()
            params["promotion_id"] = promotionId
            params["ad_id"] = adId
            App.apiClient.removeAgencyPromo(params, callback)
        }
    }

    /**
     * value is the key passed to parseSlots; for example TOP_LIST parses with "top_listing".
     */
    enum class PromotionSlotFilter(val value: String) {
        PREMIUM("premium"),
        HOMEPAGE("homepage"),
        TOP_LIST("top_listing")
    }

    companion object {
        val instance: PromotionsSlotsPresenter = PromotionsSlotsPresenter()
    }
}
