/*
 * Base row view for location lists; each subclass inflates its own layout and fills it from a
 * Location2.
 */
package location.widget

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import app.location2.Location2

abstract class LocationItemView(context: Context) : ConstraintLayout(context) {

    abstract fun setContent(location: Location2)
}
