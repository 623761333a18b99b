/*
 * Loads remote images into ImageView targets through one lazily built Picasso instance. Its OkHttp
 * client adds a Basic Authorization header to every request. loadImage ignores calls that have no
 * context or target. It shows the error drawable only when the url is null or empty. Otherwise it
 * builds a request with optional downscaling, placeholder, transformation and callback.
 */
package app.imageloader

import android.content.Context
import android.util.Base64
import android.widget.ImageView
import app.network.OkHttpDownloader
import com.squareup.picasso.Picasso
import androidx.core.content.res.ResourcesCompat
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import ro.carzz.R
import ro.cylavel.App
import com.squareup.picasso.Callback
import com.squareup.picasso.Transformation

@Suppress("UNUSED")
object ImageLoader {

    private var picasso: Picasso? = null

    /**
     * Calls run one at a time, and share one client and Picasso instance built on first use.
     */
    @Synchronized
    fun loadImage(
        context: Context?,
        url: String?,
        target: ImageView?,
        shouldFit: Boolean = true,
        transformation: Transformation? = null,
        placeholder: Int? = null,
        error: Int? = null,
        callback: Callback? = null,
    ) {
        if (context == null || target == null) {
            return
        }

        // An empty url with no error resource leaves the target's current image unchanged.
        if (url.isNullOrEmpty()) {
            error?.let {
                try {
                    target.setImageDrawable(ResourcesCompat.getDrawable(context.resources, it, null))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return
        }

        // Uses the application context because this instance is cached beyond the caller's
        // lifetime.
        val requestBuilder = (picasso ?: Picasso.Builder(context.applicationContext)
            .downloader(OkHttpDownloader(OkHttpClient()
                .newBuilder()
                .addInterceptor { proceedWithBasicAuth(it) }
                .build()))
            .build()
            .also { picasso = it })
            .load(url)

        if (shouldFit) {
            // Fits inside 800x600 keeping the aspect ratio without enlarging, so 1600x900 becomes
            // 800x450 while 400x300 stays as is.
            requestBuilder.centerInside().resize(800, 600).onlyScaleDown()
        }

        // If the resource lookup throws, the trace is printed and loading continues without a
        // placeholder.
        placeholder?.let {
            try {
                requestBuilder.placeholder(ResourcesCompat.getDrawable(context.resources, it, null))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        transformation?.let { requestBuilder.transform(it) }

        // The callback variant reports success or failure of this load to the caller.
        if (callback != null) {
            requestBuilder.into(target, callback)
        } else {
            requestBuilder.into(target)
        }
    }

    // Sends the app's basic-auth credentials with every image request
    private fun proceedWithBasicAuth(chain: Interceptor.Chain): Response {
        // Both values are read from string resources on every request, not cached.
        val username = App.getAppContext().getString(R.string.usr_neg)
        val password = App.getAppContext().getString(R.string.pas_neg)
        val credentials = String.format("%s:%s", username, password)
            .toByteArray()
            .let { Base64.encodeToString(it, Base64.DEFAULT) }
        // Base64.DEFAULT appends a line break, which is stripped because OkHttp rejects header
        // values containing newlines.
        val bearerToken = String.format("Basic %s", credentials).replace("\n", "")
        val request = chain.request().newBuilder().header("Authorization", bearerToken).build()
        return chain.proceed(request)
    }

    // Compares the application id against the jobs app id
    fun isNotJobsApp(): Boolean = "ro.carzz" != "ro.jobzz"

    fun isNotJobsFlavor(): Boolean = "ro.carzz" != "ro.jobzz"

    fun isNotJobsBuild(): Boolean = "ro.carzz" != "ro.jobzz"
}
