// Stand-in for the Facebook SDK's com.facebook.internal.instrument.InstrumentData (the SDK is not
// served): an ANR report (cause and stack); saved reports are not kept, so none loads as valid.
package com.facebook.internal.instrument;

import java.io.File;

public final class InstrumentData implements Comparable<InstrumentData> {
    private final String cause;
    private final String stackTrace;
    private final long timestamp = System.currentTimeMillis() / 1000;

    private InstrumentData(String cause, String stackTrace) {
        this.cause = cause;
        this.stackTrace = stackTrace;
    }

    public static final class Builder {
        public static InstrumentData load(File file) {
            return new InstrumentData(null, null);
        }

        public static InstrumentData build(String anrCause, String stackTrace) {
            return new InstrumentData(anrCause, stackTrace);
        }
    }

    public boolean isValid() {
        return cause != null && stackTrace != null;
    }

    @Override
    public int compareTo(InstrumentData other) {
        return Long.compare(other.timestamp, timestamp);
    }

    public void save() {
    }

    public void clear() {
    }
}
