/*
 * Timer task that dismisses the one dialog it was given when the timer fires; AlertDialogHelper
 * schedules it after showing an alert.
 */
package com.zalnezo.android.util;

import android.app.AlertDialog;

import java.util.TimerTask;

final class DismissDialogTask extends TimerTask {
    private final AlertDialog dialog;

    DismissDialogTask(final AlertDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void run() {
        this.dialog.dismiss();
    }
}
