/*
 * Picasso transformation that blurs each image through BlurBuilder with an odd radius, 11 by
 * default.
 */
package app.imaging

import android.graphics.Bitmap
import ro.cylavel.App
import app.blur.BlurBuilder

class BlurTransformation(private val radius: Int = 11) : com.squareup.picasso.Transformation {

    init {
        // Rejects even radii and anything under 3: 3 or 11 pass, while 2 or 4 throw.
        if (radius % 2 == 0 || radius < 3) {
            throw Exception("Window size should be an odd number starting from 3")
        }
    }


    override fun transform(source: Bitmap): Bitmap {


        val blurredBitmap = BlurBuilder.create(App.getAppContext())
            .setBitmap(source)
            .setRadius(radius.toFloat())
            .setEnabled(false)
            .getBlurredBitmap()

        source.recycle()

        return blurredBitmap!!

    }

    override fun key(): String {
        return "blur"
    }
}
