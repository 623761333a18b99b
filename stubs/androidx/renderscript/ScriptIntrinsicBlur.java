// Stand-in for the RenderScript support library's androidx.renderscript.ScriptIntrinsicBlur (not
// served): blurs in plain Java, three box passes each way (close to a Gaussian of the radius).
package androidx.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /** Nothing native is held here, so there is nothing to free. */
    public void destroy() {
    }

    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    public void forEach(Allocation out) {
        int w = input.width, h = input.height, r = Math.max(1, Math.round(radius / 2f));
        int[] a = input.pixels.clone(), b = new int[a.length];
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(a, b, w, h, r, 1, w);
            boxBlur(b, a, h, w, r, w, 1);
        }
        System.arraycopy(a, 0, out.pixels, 0, Math.min(a.length, out.pixels.length));
    }

    /** Blurs each of `lines` lines of `len` pixels; `step` moves along a line, `next` to the next line. */
    private static void boxBlur(int[] src, int[] dst, int len, int lines, int r, int step, int next) {
        for (int line = 0; line < lines; line++) {
            int base = line * next;
            for (int i = 0; i < len; i++) {
                int[] sum = new int[4];
                int n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++, n++) {
                    int p = src[base + k * step];
                    for (int c = 0; c < 4; c++) sum[c] += (p >>> (c * 8)) & 0xFF;
                }
                int v = 0;
                for (int c = 0; c < 4; c++) v |= (sum[c] / n) << (c * 8);
                dst[base + i * step] = v;
            }
        }
    }
}
