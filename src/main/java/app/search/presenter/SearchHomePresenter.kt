/*
 * When home opens, hands the current user's image to the attached view, through one shared
 * presenter instance.
 */
package app.search.presenter

import ro.cylavel.user.UserUtils
import view.AvatarLoader
import mvp.BasePresenter

class SearchHomePresenter : BasePresenter<AvatarLoader>() {

    fun openHome() {
        getAttachedView()?.loadAvatar(UserUtils.getUserImage())
    }

    // implement as singleton
    companion object {
        private val instance = SearchHomePresenter()
        fun getInstance() = instance
    }
}
