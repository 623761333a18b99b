// Stand-in for the RenderScript support library's androidx.renderscript.Element (not served).
package androidx.renderscript;

public class Element {
    private Element() {
    }

    /** RGBA, 8 bits a channel: the only element the blur takes. */
    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
