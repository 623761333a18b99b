/*
 * A card view that inflates its own layout, keeps references to the child views, and fills them
 * from a SlotAd through bindSlotAd. bindSlotAd loads the ad and agent images through ImageLoader
 * and falls back to an account icon if the avatar load reports an error. It then sets the text
 * fields and passes the transaction type to setType, which colors the type badge. The checkbox is
 * shown only when the caller asks for it.
 */
package ro.cylavel.promotion.ui.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import commerce.SlotAd
import de.hdodenhof.circleimageview.CircleImageView
import app.imageloader.ImageLoader
import java.util.Locale
import com.squareup.picasso.Callback
import ro.carzz.R

/**
 * Both constructors repeat the same inflate-and-lookup sequence, and the child views are vals
 * assigned there, so any new child field must be assigned in every constructor or the class will
 * not compile.
 */
class SlotAdCardView : FrameLayout {
    val adImage: ImageView
    val typeView: TextView
    val priceView: TextView
    val titleView: TextView
    val avatarImage: CircleImageView
    val userNameView: TextView
    val checkBox: CheckBox

    constructor(context: Context) : super(context) {
        // Inflating with this card as the root attaches the layout's views as children, which is
        // what lets the findViewById calls below find them.
        inflate(context, R.layout.layout_slot_ad_card, this)

        adImage = findViewById(R.id.ad_image)
        typeView = findViewById(R.id.type)
        priceView = findViewById(R.id.price)
        titleView = findViewById(R.id.title)
        avatarImage = findViewById(R.id.user_avatar)
        userNameView = findViewById(R.id.user_name)
        checkBox = findViewById(R.id.check)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.layout_slot_ad_card, this)

        adImage = findViewById(R.id.ad_image)
        typeView = findViewById(R.id.type)
        priceView = findViewById(R.id.price)
        titleView = findViewById(R.id.title)
        avatarImage = findViewById(R.id.user_avatar)
        userNameView = findViewById(R.id.user_name)
        checkBox = findViewById(R.id.check)
    }

    /**
     * Only the one literal, compared after lowercasing with Locale.ROOT, gets the forest green
     * background; every other value, the empty string included, gets blue. For example "VÂNZARE"
     * lowercases to the literal, so it is shown green as "VÂNZARE". The text is always uppercase
     * white.
     */
    private fun setType(type: String) {
        if (type.lowercase(Locale.ROOT) == "vânzare") {
            typeView.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.forest_green, null))
        } else {
            // Default for any other type
            typeView.setBackgroundColor(ResourcesCompat.getColor(resources, R.color.blue, null))
        }

        typeView.text = type.uppercase(Locale.ROOT)
        typeView.setTextColor(ResourcesCompat.getColor(resources, R.color.white, null))
    }

    /**
     * Every text, the type badge and the checkbox state are rewritten on each call, so a card
     * reused for another ad keeps none of those values from the previous one.
     */
    fun bindSlotAd(slotAd: SlotAd, showCheckbox: Boolean = false, isChecked: Boolean = false) {
        ImageLoader.loadImage(context, slotAd.image, adImage, false)
        ImageLoader.loadImage(context, slotAd.agentPhoto, avatarImage, false, callback = (object: Callback {
            override fun onError() {
                // A failed avatar load falls back to the account circle drawable.
                avatarImage.setImageDrawable(
                    ResourcesCompat.getDrawable(
                        resources,
                        R.drawable.ic_account_circle,
                        null
                    )
                )
            }

            override fun onSuccess() {
            }
        }))

        titleView.text = slotAd.title
        priceView.text = slotAd.price
        userNameView.text = slotAd.agentName
        setType(slotAd.transactionType)
        // GONE rather than INVISIBLE, so a hidden checkbox takes no layout space; isChecked is
        // still applied while it is hidden.
        checkBox.visibility = if(showCheckbox) View.VISIBLE else View.GONE
        checkBox.isChecked = isChecked
    }
}
