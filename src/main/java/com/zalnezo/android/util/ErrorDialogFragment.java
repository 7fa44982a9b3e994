/*
 * Dialog fragment for an error. newInstance stores the title and message in its arguments,
 * onCreateDialog reads them back and inflates a layout with the message text and an OK button, and
 * the click handler dismisses it. The hosting activity must be a BaseActivity.
 */
package com.zalnezo.android.util;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;

import org.holoeverywhere.LayoutInflater;
import org.holoeverywhere.app.AlertDialog;
import org.holoeverywhere.app.Dialog;
import org.holoeverywhere.app.DialogFragment;
import org.holoeverywhere.widget.Button;

/**
 * Dialog fragment showing an error message with an OK button.
 */
public final class ErrorDialogFragment extends DialogFragment implements View.OnClickListener {
    /**
     * Set by newInstance and then overwritten from the arguments in onCreateDialog; the value from
     * the arguments is the one the dialog shows.
     */
    String message;
    BaseActivity activity;

    public static ErrorDialogFragment newInstance(final String title,String message) {
        final ErrorDialogFragment frag = new ErrorDialogFragment();
        final Bundle args = new Bundle();
        args.putString("title", title);
        // The title and the message are stored in the arguments bundle, so a re-created fragment
        // shows them too.
        args.putString("message", message);
        frag.setArguments(args);
        frag.message = message;
        return frag;
    }

    @Override
    public void onClick(final View view) {
        // Dismisses even after the activity has saved its state, where a plain dismiss would
        // throw.
        dismissAllowingStateLoss();

    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final String title = getArguments().getString("title");
        message = getArguments().getString("message");

        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        // A blank title or the text "null" leaves the dialog without a title.
        if (!StringUtils.isBlankOrNull(title)) {
            alertDialogBuilder.setTitle(title);
        }

         // The cast fails with ClassCastException if the host is not a BaseActivity.
         activity = (BaseActivity)getActivity();
        final LayoutInflater layoutInflater = activity.getLayoutInflater();

        final LinearLayout dialogView = (LinearLayout) layoutInflater.inflate(R.layout.error_dialog);
        TextView errorDialogOKTextView = (TextView) dialogView.findViewById(R.id.errorDialogOKTextView);
        errorDialogOKTextView.setText(message);
        errorDialogOKTextView.setTypeface(Constants.regularTypeface);
        // Padding of 10 pixels on each side of the message.
        errorDialogOKTextView.setPadding(10, 10, 10, 10);
        Button errorDialogOKButton = (Button) dialogView.findViewById(R.id.errorDialogOKButton);
        errorDialogOKButton.setOnClickListener(this);
        alertDialogBuilder.setView(dialogView);
        return alertDialogBuilder.create();

    }

}
