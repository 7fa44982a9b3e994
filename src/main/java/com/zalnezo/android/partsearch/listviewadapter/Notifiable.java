/*
 * Contract for objects that can be told to refresh or given a failure reason.
 */
package com.zalnezo.android.partsearch.listviewadapter;

public interface Notifiable {

    void refresh();

    void notifyFailure(String reason);
}
