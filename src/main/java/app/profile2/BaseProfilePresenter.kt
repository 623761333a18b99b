/*
 * Shared presenter logic for profile views: navigation requests go straight to the view, and
 * loadUserProfile checks the login state before fetching the user asynchronously. Each callback
 * looks up currentView() when it runs, so the result reaches whatever view is attached at that
 * moment.
 */
package app.profile2

import courier.model.UserProfile
import app.callback.Callback
import mvp.BasePresenter
import profile.ProfileView
import ro.cylavel.App
import ro.cylavel.user.UserUtils

abstract class BaseProfilePresenter<T : ProfileView> : BasePresenter<T>() {

    fun openEditProfile() {
        currentView()?.showEditProfile()
    }

    fun openChangePassword() {
        currentView()?.showChangePassword()
    }

    fun openOrders() {
        currentView()?.showOrders()
    }

    fun openAddresses() {
        currentView()?.showAddresses()
    }


    /**
     * If no one is logged in, no fetch is made; the view is only asked to show the login prompt.
     */
    fun loadUserProfile() {
        if (UserUtils.isLoggedIn()) {
            App.fetchCurrentUser(object : Callback<UserProfile> {
                override fun success(user: UserProfile?) {

                    // A null user is ignored, so the view gets no update.
                    user?.let {
                        val email = it.email
                        val name = it.name
                        val photo = it.photo
                        val amount = it.amount
                        currentView()?.showUserDetails(name, email, photo, amount)
                    }

                }

                override fun failure(e: Exception?) {
                    // On failure the view is not told anything; only the stack trace is printed.
                    e?.printStackTrace()
                }
            })
        } else {
            currentView()?.showLoginRequired()
        }
    }

}
