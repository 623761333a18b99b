/*
 * Shows one UsedAdsCategory as a row with its name as title, its rightText as subtitle and an
 * icon. setContent fills the row, picking the icon resource by the category id through
 * CategoryIconMapper.
 */
package app.classifieds.ui

import ads.category.CategoryIconMapper
import ads.model.UsedAdsCategory
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import ro.carzz.R

class UsedAdsCategoryView(context: Context) : RelativeLayout(context) {

  private var title: TextView? = null

  private var icon: ImageView? = null

  private var subTitle: TextView? = null

  init {
    initViews()
  }

  private fun initViews() {
    View.inflate(context, R.layout.used_ads_category_view_item, this)
    // The views are nullable, so setContent skips any view the layout does not provide.
    title = findViewById(R.id.used_ads_category_title) as TextView?
    icon = findViewById(R.id.used_ads_category_icon) as ImageView?
    subTitle = findViewById(R.id.used_ads_category_sub_title) as TextView?
  }

  fun setContent(category: UsedAdsCategory) {
    title?.text = category.name
    subTitle?.text = category.rightText
    val iconRes = CategoryIconMapper.getIconRes(category.id)
    icon?.setImageDrawable(ResourcesCompat.getDrawable(resources, iconRes, null))
  }
}
