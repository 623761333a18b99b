/*
 * Callback that receives a finished ParamGroup result, which is never null.
 */
package app.listeners2

import app.search.params.ParamGroup

interface ResultListener {
    fun onResult(result: ParamGroup)
}
