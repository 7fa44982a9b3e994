package com.zalnezo.android.util.exceptionhandlers;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.partsearch.PartSearchResultActivity;
import com.zalnezo.android.util.Logger;

/**
 * Logs an uncaught exception and starts the part search result screen.
 */
public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final String LOG_TAG = "CustomUncaughtExceptionHandler";
    /**
     * Must be set before any uncaught exception arrives, because the next screen is started from
     * it.
     */
    private BaseActivity activity;

    public BaseActivity getActivity() {
        return activity;
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(final Thread thread, final Throwable exception) {

        Logger.error(LOG_TAG, "You crashed thread " + thread.getName());
        Logger.error(LOG_TAG, "Exception was: " + exception.toString());

        // Rather than letting the crash end there, logs the error and opens the part search result
        // screen with request code 1. A crash on the main thread has ended its loop, so the process
        // is ended too and the screen opens in a new one.
        Intent intent = new Intent(getActivity(), PartSearchResultActivity.class);
        getActivity().startActivityForResult(intent, 1);
        if (thread == Looper.getMainLooper().getThread()) {
            Process.killProcess(Process.myPid());
        }
    }

}
