package tasks

import app.callback.Callback
import courier.model.UserProfile
import ro.cylavel.App
import ro.cylavel.user.UserUtils

/**
 * Loads the logged-in user's profile from the server into App.currentUser. Nothing to load while
 * logged out; a failed load leaves the cache empty.
 */
class NetworkTask : LoadTask() {

    override fun load() {
        if (!UserUtils.isLoggedIn()) {
            finish()
            return
        }
        App.loadCurrentUser(object : Callback<UserProfile> {
            override fun success(result: UserProfile?) = finish()

            override fun failure(throwable: Exception?) = finish()
        })
    }
}
