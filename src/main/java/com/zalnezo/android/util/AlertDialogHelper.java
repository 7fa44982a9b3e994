/*
 * Shows three kinds of user feedback: a short centred toast, a non-cancelable error dialog added
 * through a fragment transaction, and a one-button alert that closes itself. The alert path builds
 * the dialog, shows it, and then hands it to a shared timer that dismisses it after a fixed delay.
 */
package com.zalnezo.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;

import java.util.Timer;

import org.holoeverywhere.app.Activity;
import org.holoeverywhere.widget.Toast;

public class AlertDialogHelper {

    /** One timer thread dismisses every alert, rather than a new thread per alert. */
    private static final Timer DISMISS_TIMER = new Timer();

    public static void showToast(final Context context, String message) {
        final Toast toast =  Toast.makeText(context, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }

    /**
     * The context must be a holoeverywhere Activity, because it is cast to reach the support
     * fragment manager. The dialog is made non-cancelable, so only its OK button closes it.
     */
    public static void showErrorDialog(Context context,String title, String error) {
        ErrorDialogFragment errorDialogFragment = ErrorDialogFragment.newInstance(title,error);
        errorDialogFragment.setCancelable(false);

        FragmentManager  fm = ((Activity)context ).getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.remove(errorDialogFragment);
        ft.add(errorDialogFragment, "Error");

        // Committing while allowing state loss avoids the exception a normal commit throws once
        // the activity has saved its state.
        ft.commitAllowingStateLoss();


    }

    public static void showAlertDialog(final Context context, final String title, final String message, final String actionBtnTitle) {
        final String[] actionBtnTitles = {actionBtnTitle};
        // A null context, title or message logs an error and shows nothing.
        if (context == null || title == null || message == null || actionBtnTitles.length == 0) {
            Logger.error("createAlertDialog", "invalid parameters");
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message).setCancelable(false);
        // The single button does nothing itself, so pressing it only closes the dialog.
        final DialogInterface.OnClickListener listener = new NoOpClickListener();
        for (int i = 0; i < actionBtnTitles.length; ++i) {
            builder.setNegativeButton(actionBtnTitles[i], listener);
        }
        final AlertDialog dialog = builder.create();

        try {
            dialog.show();
        } catch (final Exception e) {
            e.printStackTrace();
            Logger.error(AlertDialogHelper.class.getName(),"TODO use fragments and transactions to prevent window leaks");
        }
        // The dismissal is scheduled even when show threw; 1200 means the dialog closes about 1.2
        // seconds later.
        DISMISS_TIMER.schedule(new DismissDialogTask(dialog), 1200);

    }
}
