// Stand-in for the Firebase Analytics measurement SDK's event message (the SDK is not served): a
// plain message that analytics2.EventBuilder reads and writes.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;

public final class f1_2 {
    private final List<h1_2> events = new ArrayList<>();
    private String name = "";
    private int count;
    private long timestamp;
    private long duration;

    /** A new message each time: the builder writes into the one it gets. */
    public static f1_2 y() {
        return new f1_2();
    }

    public List<h1_2> B() {
        return events;
    }

    public h1_2 z(int i) {
        return events.get(i);
    }

    public long w() {
        return duration;
    }

    public long v() {
        return timestamp;
    }

    public String A() {
        return name;
    }

    public int t() {
        return count;
    }

    /** Nothing here sets the flag. */
    public boolean N() {
        return false;
    }

    public static void C(f1_2 message, int i, h1_2 event) {
        message.events.set(i, event);
    }

    public static void E(f1_2 message, h1_2 event) {
        message.events.add(event);
    }

    public static void F(f1_2 message, Iterable<? extends h1_2> events) {
        for (h1_2 event : events) {
            message.events.add(event);
        }
    }

    public static void G(f1_2 message) {
        message.events.clear();
    }

    public static void H(f1_2 message, int count) {
        message.count = count;
    }

    public static void I(f1_2 message, String name) {
        message.name = name;
    }

    public static void J(f1_2 message, long duration) {
        message.duration = duration;
    }

    public static void K(f1_2 message, long timestamp) {
        message.timestamp = timestamp;
    }
}
