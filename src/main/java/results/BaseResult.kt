package results

/**
 * Outcome of a parse: valid when it succeeded, with the error message otherwise.
 */
open class BaseResult(val valid: Boolean, val message: String?)
