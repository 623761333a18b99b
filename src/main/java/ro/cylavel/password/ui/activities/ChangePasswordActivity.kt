package ro.cylavel.password.ui.activities

import android.view.Menu
import app.password.ChangePasswordFragment
import ro.carzz.R
import ro.cylavel.media.ui.activities.FragmentHostActivity

/** Hosts ChangePasswordFragment (from the account settings); its done action submits the form. */
class ChangePasswordActivity : FragmentHostActivity() {
    override val titleRes = R.string.change_password

    override fun createFragment() = ChangePasswordFragment().apply { setHasOptionsMenu(true) }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_done, menu)
        return true
    }
}
