/*
 * Fluent builder over an f1_2 message kept in the inherited field p. Getters read p directly,
 * while every mutator first checks the inherited flag q. If q is set, the mutator calls k() and
 * clears q, then passes p to one of f1_2's static setters. Because q is cleared after the first
 * such call, k() runs at most once each time q is set, and that check must stay ahead of the
 * setter in each method. Events can be appended one at a time or in bulk, replaced by index or
 * cleared, alongside setName, setVersion, setTimestamp and setDuration.
 */
package analytics2;

import java.util.Collections;
import java.util.List;

public final class EventBuilder extends com.google.android.gms.internal.measurement.e2_2 implements
        EmptyMarker {

    public EventBuilder() {
        super(com.google.android.gms.internal.measurement.f1_2.y());
    }

    /**
     * Wraps B()'s result in an unmodifiable view, so callers cannot add or remove events through
     * the returned list and must use the add, clear and set methods instead.
     */
    public final List<com.google.android.gms.internal.measurement.h1_2> getEventList() {
        return Collections.unmodifiableList(((com.google.android.gms.internal.measurement.f1_2) this.p).B());
    }

    public final com.google.android.gms.internal.measurement.h1_2 getEventAt(int i) {
        return ((com.google.android.gms.internal.measurement.f1_2) this.p).z(i);
    }

    public final long getDuration() {
        return ((com.google.android.gms.internal.measurement.f1_2) this.p).w();
    }

    public final long getTimestamp() {
        return ((com.google.android.gms.internal.measurement.f1_2) this.p).v();
    }

    public final String getName() {
        return ((com.google.android.gms.internal.measurement.f1_2) this.p).A();
    }

    public final int getCount() {
        return ((com.google.android.gms.internal.measurement.f1_2) this.p).t();
    }

    public final boolean hasFlag() {
        return ((com.google.android.gms.internal.measurement.f1_2) this.p).N();
    }

    public final EventBuilder addAllEvents(Iterable<? extends com.google.android.gms.internal.measurement.h1_2> iterable) {
        // This is the same guard that opens every mutator: k() runs before the first change after
        // q was set, and clearing q skips it on later calls.
        if (this.q) {
            k();
            this.q = false;
        }
        com.google.android.gms.internal.measurement.f1_2.F((com.google.android.gms.internal.measurement.f1_2) this.p, iterable);
        return this;
    }

    public final EventBuilder clearEvents() {
        if (this.q) {
            k();
            this.q = false;
        }
        com.google.android.gms.internal.measurement.f1_2.G((com.google.android.gms.internal.measurement.f1_2) this.p);
        return this;
    }

    public final EventBuilder setVersion(int i) {
        if (this.q) {
            k();
            this.q = false;
        }
        com.google.android.gms.internal.measurement.f1_2.H((com.google.android.gms.internal.measurement.f1_2) this.p, i);
        return this;
    }

    public final EventBuilder setName(String str) {
        if (this.q) {
            k();
            this.q = false;
        }
        com.google.android.gms.internal.measurement.f1_2.I((com.google.android.gms.internal.measurement.f1_2) this.p, str);
        return this;
    }

    /**
     * Takes the holder's i() result and casts it to h1_2, so a holder yielding any other type
     * fails with ClassCastException before anything is added.
     */
    public final EventBuilder addEventBuilder(MessageBuilderHolder messageBuilderHolder) {
        if (this.q) {
            k();
            this.q = false;
        }
        com.google.android.gms.internal.measurement.f1_2.E((com.google.android.gms.internal.measurement.f1_2) this.p, (com.google.android.gms.internal.measurement.h1_2) messageBuilderHolder.i());
        return this;
    }

    public final EventBuilder addEvent(com.google.android.gms.internal.measurement.h1_2 event) {
        if (this.q) {
            k();
            this.q = false;
        }
        com.google.android.gms.internal.measurement.f1_2.E((com.google.android.gms.internal.measurement.f1_2) this.p, event);
        return this;
    }

    /**
     * Replaces the event at index i with the holder's result, which is cast to h1_2 as in
     * addEventBuilder.
     */
    public final EventBuilder setEventAt(int i, MessageBuilderHolder messageBuilderHolder) {
        if (this.q) {
            k();
            this.q = false;
        }
        com.google.android.gms.internal.measurement.f1_2.C((com.google.android.gms.internal.measurement.f1_2) this.p, i, (com.google.android.gms.internal.measurement.h1_2) messageBuilderHolder.i());
        return this;
    }

    public final EventBuilder setEventAt(int i, com.google.android.gms.internal.measurement.h1_2 event) {
        if (this.q) {
            k();
            this.q = false;
        }
        com.google.android.gms.internal.measurement.f1_2.C((com.google.android.gms.internal.measurement.f1_2) this.p, i, event);
        return this;
    }

    public final EventBuilder setTimestamp(long j) {
        if (this.q) {
            k();
            this.q = false;
        }
        com.google.android.gms.internal.measurement.f1_2.K((com.google.android.gms.internal.measurement.f1_2) this.p, j);
        return this;
    }

    public final EventBuilder setDuration(long j) {
        if (this.q) {
            k();
            this.q = false;
        }
        com.google.android.gms.internal.measurement.f1_2.J((com.google.android.gms.internal.measurement.f1_2) this.p, j);
        return this;
    }

    /**
     * The tag is not used; this just runs the no-arg constructor.
     */
    public EventBuilder(BuilderTag builderTag) {
        this();
    }
}
