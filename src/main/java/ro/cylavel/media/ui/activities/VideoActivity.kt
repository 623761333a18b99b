package ro.cylavel.media.ui.activities

import app.ui.fragments.VideoFragment

/** Hosts VideoFragment; the intent's extras are its arguments. */
class VideoActivity : FragmentHostActivity() {
    override fun createFragment() = VideoFragment()
}
