/*
 * Adds a View extension that stores a ViewTag, possibly null, under the ViewTagKeys.tag key.
 */
package app.view

import android.view.View

inline fun View.setViewTag(value: ViewTag?) {
    setTag(ViewTagKeys.tag, value)
}
