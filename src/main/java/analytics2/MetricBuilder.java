/*
 * Builder over an e1_2 message in the same style as EventBuilder. Each setter runs k() and clears
 * q when q is set, then writes a code or a timestamp into p through e1_2's static setters.
 */
package analytics2;

public final class MetricBuilder extends com.google.android.gms.internal.measurement.e2_2 implements EmptyMarker {

    public final MetricBuilder setCode(int code) {
        if (this.q) {
            k();
            this.q = false;
        }
        com.google.android.gms.internal.measurement.e1_2.x((com.google.android.gms.internal.measurement.e1_2) this.p, code);
        return this;
    }

    public MetricBuilder() {
        super(com.google.android.gms.internal.measurement.e1_2.w());
    }

    public final MetricBuilder setTimestamp(long timestamp) {
        if (this.q) {
            k();
            this.q = false;
        }
        com.google.android.gms.internal.measurement.e1_2.y((com.google.android.gms.internal.measurement.e1_2) this.p, timestamp);
        return this;
    }

    /**
     * The tag is ignored, and this delegates to the no-arg constructor.
     */
    public MetricBuilder(BuilderTag builderTag) {
        this();
    }
}
