/*
 * Callback invoked on success with a ParamGroup that may be null.
 */
package app.listeners2

import app.search.params.ParamGroup

interface SuccessListener {
    fun onSuccess(params: ParamGroup?)
}
