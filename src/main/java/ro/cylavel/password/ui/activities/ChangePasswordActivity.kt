package ro.cylavel.password.ui.activities

import app.password.ChangePasswordFragment
import ro.carzz.R
import ro.cylavel.media.ui.activities.FragmentHostActivity

/** Hosts ChangePasswordFragment (from the account settings). */
class ChangePasswordActivity : FragmentHostActivity() {
    override val titleRes = R.string.change_password

    override fun createFragment() = ChangePasswordFragment()
}
