/*
 * Forwards each ad change to showDetails, passing null for a null ad.
 */
package ad.form

import ads.model.Listing

abstract class BaseAdsFragment : AdDisplayFragment() {

    override fun onAdChanged(ad: Listing?) {
        showDetails(ad?.details)
    }
}
