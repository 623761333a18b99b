package ro.cylavel.ads.ui.views

import android.content.Context
import android.util.AttributeSet
import buttons.BaseActionButtons

/**
 * Action buttons for a personal Ad.
 */
class MyAdsActionButtons(context: Context?, attrs: AttributeSet?) : BaseActionButtons(context, attrs)
