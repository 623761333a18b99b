/*
 * Callback that receives either a progress message or an error message as text.
 */
package app.listeners2

interface ActionCallback {

    fun onProgress(message: String);
    fun onError(message: String);

}
