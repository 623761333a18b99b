/*
 * Picasso transformation that crops each image to a centered square and draws it with rounded
 * corners on a new bitmap. The corner radius is given for an image of imageSize and scaled to the
 * actual pixel size of the square.
 */
package app.imaging

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

class RoundedCornerTransformation(
    private val borderRadius: Float,
    private val imageSize: Float
) : com.squareup.picasso.Transformation {


    override fun transform(source: Bitmap): Bitmap {

        val size = Math.min(source.width, source.height)

        println("DEBUGZZ size: $size")
        println("DEBUGZZ borderRadius: $borderRadius")
        println("DEBUGZZ imagesize: $imageSize")

        // Offsets center the square crop: a 400x600 source gives size 400, x 0 and y 100.
        val x = (source.width - size) / 2
        val y = (source.height - size) / 2

        val squaredBitmap = Bitmap.createBitmap(source, x, y, size, size)
        if (squaredBitmap != source) {
            source.recycle()
        }

        val bitmap = Bitmap.createBitmap(size, size, source.config)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        val shader = BitmapShader(squaredBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        paint.shader = shader
        paint.isAntiAlias = true

        val rectF = RectF(0f, 0f, size.toFloat(), size.toFloat())

        // Calculate the corner radius based on the border radius and the size of the image
        val cornerRadius = (borderRadius * size) / imageSize

        // Example: borderRadius 8 for imageSize 48 on a 192-pixel square gives cornerRadius 8 *
        // 192 / 48 = 32.
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint)

        squaredBitmap.recycle()
        return bitmap
    }


    override fun key(): String {
        return "curved"
    }
}
