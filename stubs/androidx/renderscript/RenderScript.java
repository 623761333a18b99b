// Stand-in for the RenderScript support library's androidx.renderscript.RenderScript (no registry
// serves it; it came with the Android build tools): a context for the plain-Java intrinsics here.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    /** Nothing native is held here, so there is nothing to free. */
    public void destroy() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
