package ro.cylavel.location.ui.activities

import location.map.LocationPickerFragment
import ro.cylavel.media.ui.activities.FragmentHostActivity
import ro.carzz.R

/**
 * The map screen (request_for 20: the seller's place, 22: pick a location): hosts
 * LocationPickerFragment, which reads the extras and hands the chosen shape back as the result.
 */
class MapActivity : FragmentHostActivity() {
    override val titleRes = R.string.location
    override fun createFragment() = LocationPickerFragment()
}
