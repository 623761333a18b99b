package webview

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import ro.cylavel.webviews.ui.activities.ComplexWebViewActivity

/**
 * Opens a web page: inside the app (ComplexWebViewActivity, which hands "url" to its web view) or
 * in the browser.
 */
class WebViewLauncher private constructor() {

    companion object {
        private val instance = WebViewLauncher()

        fun getInstance(): WebViewLauncher = instance
    }

    fun openUrl(context: Context, url: String, inApp: Boolean) {
        if (inApp) {
            context.startActivity(Intent(context, ComplexWebViewActivity::class.java).putExtra("url", url))
        } else {
            try {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
            }
        }
    }
}
