package view

/** A view that shows the user's avatar (SearchHomePresenter). */
interface AvatarLoader {
    fun loadAvatar(url: String?)
}
