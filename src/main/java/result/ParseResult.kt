package result

import app.category.Category
import results.BaseResult

/**
 * The categories parsed from a categories response.
 */
class ParseResult(valid: Boolean, message: String, val categories: ArrayList<Category>) : BaseResult(valid, message)
