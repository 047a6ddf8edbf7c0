// Stand-in for an analytics tracker: it keeps its id and whether exception reporting is on.
package com.google.android.gms.analytics;

public final class Tracker {

    private final String trackingId;
    private boolean exceptionReporting;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /** Turns exception reporting on or off. */
    public void a(boolean enabled) {
        // Only a flag is kept; the library installs a handler that reports uncaught exceptions.
        exceptionReporting = enabled;
    }

    public String getTrackingId() {
        return trackingId;
    }

    public boolean isExceptionReporting() {
        return exceptionReporting;
    }
}
