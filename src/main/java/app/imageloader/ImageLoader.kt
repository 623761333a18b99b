package app.imageloader

import android.content.Context
import android.util.Base64
import android.widget.ImageView
import app.network.OkHttpDownloader
import com.squareup.picasso.Picasso
import i0.h_2
import ie.s_2
import ie.t_2
import ie.y_2
import ro.carzz.R
import ro.cylavel.App
import tc.b_2
import tc.g_2

@Suppress("UNUSED")
object ImageLoader {

    /**
     * Calls run one at a time, and each call builds its own client and Picasso instance.
     */
    @Synchronized
    fun loadImage(
        context: Context?,
        url: String?,
        target: ImageView?,
        shouldFit: Boolean = true,
        transformation: g_2? = null,
        placeholder: Int? = null,
        error: Int? = null,
        callback: b_2? = null,
    ) {
        // Without a context or a target view, the call does nothing.
        if (context == null || target == null) {
            return
        }

        // A null or empty url never starts a request and only shows the error drawable, if one is
        // given.
        if (url.isNullOrEmpty()) {
            error?.let {
                try {
                    target.setImageDrawable(h_2.f(context.resources, it, null))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return
        }

        val httpClient = t_2()
            .v()
            .a { proceedWithBasicAuth(it) }
            .b()

        val requestBuilder = Picasso.Builder(context)
            .downloader(OkHttpDownloader(httpClient))
            .build()
            .load(url)

        if (shouldFit) {
            requestBuilder.a().resize(800, 600).g()
        }

        placeholder?.let {
            try {
                requestBuilder.h(h_2.f(context.resources, it, null))
            } catch (e: Exception) {
                // An unresolvable placeholder is skipped, and the load still goes ahead.
                e.printStackTrace()
            }
        }

        transformation?.let { requestBuilder.transform(it) }

        if (callback != null) {
            requestBuilder.into(target, callback)
        } else {
            requestBuilder.into(target)
        }
    }

    // The credentials are built, but the request is forwarded without them
    private fun proceedWithBasicAuth(chain: s_2.a_2): y_2 {
        val username = App.getAppContext().getString(R.string.usr_neg)
        val password = App.getAppContext().getString(R.string.pas_neg)
        val credentials = String.format("%s:%s", username, password)
            .toByteArray()
            .let { Base64.encodeToString(it, Base64.DEFAULT) }
        val bearerToken = String.format("Basic %s", credentials).replace("\n", "")
        val request = chain.b().l().f()
        return chain.a(request)
    }

    // Compares the application id against the jobs app id
    fun isNotJobsApp(): Boolean = "ro.carzz" != "ro.jobzz"

    fun isNotJobsFlavor(): Boolean = "ro.carzz" != "ro.jobzz"

    fun isNotJobsBuild(): Boolean = "ro.carzz" != "ro.jobzz"
}
