package app.view

import ro.carzz.R

/** A value a view keeps under ViewTagKeys.tag, apart from its plain tag. */
open class ViewTag

object ViewTagKeys {
    val tag = R.id.view_tag
}
