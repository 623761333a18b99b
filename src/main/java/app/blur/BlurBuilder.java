/*
 * Makes a blurred, downscaled copy of a bitmap with RenderScript's intrinsic blur. Callers pass a
 * context to create or the constructor, set the source with setBitmap and optionally the radius
 * through chained setters, then call blur or getBlurredBitmap. Each call builds and tears down its
 * own RenderScript objects, so nothing native is held between calls.
 */
package app.blur;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.renderscript.Allocation;
import androidx.renderscript.Element;
import androidx.renderscript.RenderScript;
import androidx.renderscript.ScriptIntrinsicBlur;

public class BlurBuilder {
    public float scaleFactor = 0.3f;
    public float radius = 8.0f;
    public float maxRadius = 25.0f;
    public Bitmap bitmap;
    public Context context;

    public BlurBuilder(Context context){

        this.context=context;
    }

    public static BlurBuilder create(Context context) {
        return new BlurBuilder(context);
    }

    public Bitmap blur() {

        Bitmap src = bitmap;
        if(src==null) return null;

        // The blur runs on a smaller copy, so the result is smaller than the source: a 1000x600
        // bitmap at 0.3 becomes 300x180.
        int width = Math.round(src.getWidth() * scaleFactor);
        int height = Math.round(src.getHeight() * scaleFactor);

        Bitmap inputBitmap = Bitmap.createScaledBitmap(src, width, height, false);
        // The output starts as a copy of the scaled input, so it has the same size and config the
        // allocation below expects.
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);


        RenderScript rs = RenderScript.create(context);
        ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);


        intrinsicBlur.setRadius(radius);
        intrinsicBlur.setInput(tmpIn);
        intrinsicBlur.forEach(tmpOut);

        tmpOut.copyTo(outputBitmap);

        // Native allocations, the script and the context are released before returning; only the
        // output bitmap outlives the call.
        tmpIn.destroy();
        tmpOut.destroy();
        intrinsicBlur.destroy();
        rs.destroy();

        return outputBitmap;
    }

    public Bitmap getBlurredBitmap(){

        return blur();
    }

    public BlurBuilder setRadius(float radius) {

        // Zero, negative and values at or above the 25 limit all become 25: 0 gives 25, 30 gives
        // 25, 10 stays 10.
        if (radius < maxRadius && radius > 0)
            this.radius = radius;
        else
            this.radius = maxRadius;

        return this;
    }

    public BlurBuilder setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    /**
     * Leaves all state unchanged and only returns the builder so the call can sit in a chain.
     */
    public BlurBuilder setEnabled(boolean blurBackground) {
        return this;
    }
}
