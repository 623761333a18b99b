package ro.cylavel.media.ui.activities

import app.ui.fragments.GalleryFragment

/** Hosts GalleryFragment; the intent's extras are its arguments. */
class GalleryActivity : FragmentHostActivity() {
    override fun createFragment() = GalleryFragment()
}
