// Stand-in for the RenderScript support library's androidx.renderscript.RenderScript (no registry
// serves it; it came with the Android build tools): a context for the plain-Java intrinsics here.
package androidx.renderscript;

import android.content.Context;

public class RenderScript {
    private RenderScript() {
    }

    public static RenderScript create(Context context) {
        return new RenderScript();
    }
}
