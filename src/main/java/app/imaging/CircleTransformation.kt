/*
 * Picasso transformation that crops each image to a centered square and paints it as an
 * anti-aliased circle on a new bitmap.
 */
package app.imaging

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader

class CircleTransformation : com.squareup.picasso.Transformation {


    override fun transform(source: Bitmap): Bitmap {
        val size = Math.min(source.width, source.height)

        // Centers the crop: a 300x200 source gives size 200, x 50 and y 0.
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squaredBitmap = Bitmap.createBitmap(source, x, y, size, size)
        // createBitmap may return the source itself when no crop is needed, so the source is
        // recycled only when a copy was made.
        if (squaredBitmap != source) {
            source.recycle()
        }

        val bitmap = Bitmap.createBitmap(size, size, source.config)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        val shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        paint.isAntiAlias = true

        val r = size / 2f
        canvas.drawCircle(r, r, r, paint)

        squaredBitmap.recycle()
        return bitmap
    }


    override fun key(): String {
        return "circle"
    }
}
