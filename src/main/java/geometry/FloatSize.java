/*
 * Immutable pair of a float width and height with value equality.
 */
package geometry;

public class FloatSize {
    public final float width;
    public final float height;

    public FloatSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getHeight() {
        return this.height;
    }

    public float getWidth() {
        return this.width;
    }

    public boolean equals(Object other) {
        boolean result = false;
        if (other == null) {
            return false;
        } else if (this == other) {
            return true;
        } else {
            if (other instanceof FloatSize) {
                FloatSize size = (FloatSize)other;
                // Exact float comparison: 0.0f equals -0.0f, and a NaN component matches only when
                // it is the same instance.
                if (this.width == size.width && this.height == size.height) {
                    result = true;
                }
            }

            return result;
        }
    }

    public int hashCode() {
        // XOR of both bit patterns, so 1x2 and 2x1 share a hash.
        return Float.floatToIntBits(this.width) ^ Float.floatToIntBits(this.height);
    }

    public String toString() {
        // A 3 by 4 size prints as "3.0x4.0".
        return this.width + "x" + this.height;
    }
}
