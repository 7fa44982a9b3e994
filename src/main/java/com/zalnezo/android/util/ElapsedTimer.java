/*
 * Holds a name and a start time that begins at zero.
 */
package com.zalnezo.android.util;

public final class ElapsedTimer {

    public ElapsedTimer(String name) {
        this.name = name;
    }

    public String name;

    public long startTime = 0;

}
