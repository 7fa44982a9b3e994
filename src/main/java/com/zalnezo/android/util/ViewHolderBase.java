package com.zalnezo.android.util;

/**
 * Marker interface for view holders.
 */
public interface ViewHolderBase {

}
