package app.home.view

import ads.model.HomeAdsSection
import ads.model.Listing
import app.category.Category

/**
 * The home screen as its presenter drives it: banner, category grid, ad sections, login.
 */
interface BaseHomeView {
    fun showBanner(imageUrl: String?, destinationUrl: String?)

    fun showHomeCategories(homeCategories: ArrayList<Category>)

    fun showSubcategories(categoryId: Int)

    fun openLogin()

    fun onAdUpdated(ad: Listing)

    fun onHomeAdsSectionsLoaded(homeAdsSections: ArrayList<HomeAdsSection>)
}
