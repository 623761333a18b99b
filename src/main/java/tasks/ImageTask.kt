package tasks

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import ro.cylavel.App
import ro.cylavel.user.UserUtils

/**
 * Downloads the logged-in user's avatar into the image cache, so screens show it at once.
 */
class ImageTask : LoadTask() {

    override fun load() {
        val image = UserUtils.getUserImage()
        if (!UserUtils.isLoggedIn() || image.isNullOrEmpty()) {
            finish()
            return
        }
        Picasso.with(App.getAppContext()).load(image).fetch(object : Callback {
            override fun onSuccess() = finish()

            override fun onError() = finish()
        })
    }
}
