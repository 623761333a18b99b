package profile

/** The profile screen that BaseProfilePresenter drives. */
interface ProfileView {
    fun showEditProfile()

    fun showChangePassword()

    fun showOrders()

    fun showAddresses()

    fun showUserDetails(name: String?, email: String?, photo: String?, amount: String?)

    fun showLoginRequired()
}
