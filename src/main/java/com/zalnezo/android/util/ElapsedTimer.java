package com.zalnezo.android.util;

/**
 * Holds a text label and a timestamp; the timestamp starts at zero.
 */
public final class ElapsedTimer {

    public ElapsedTimer(String text) {
        this.text = text;
    }

    public String text;

    public long timestamp = 0;

}
