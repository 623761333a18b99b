package app.options2

/**
 * Tag of a form field's error view, found again with findViewWithTag by the field name the server
 * names in its errors: equal names make equal tags.
 */
data class ErrorTag(val name: String)
