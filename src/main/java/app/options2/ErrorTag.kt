package app.options2

/**
 * Marks the view that shows a form field's error; server error keys find it by findViewWithTag,
 * so two tags of the same field name are equal.
 */
data class ErrorTag(val name: String)
