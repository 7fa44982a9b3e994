/*
 * Wraps a part row with a radio button placed before it, used to mark the row during action mode.
 * The button carries the given tag, which the adapter sets to the row's result. Its starting
 * visibility depends on whether the notifications activity has an action mode when the row is
 * built.
 */
package com.zalnezo.android.alert;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.RadioButton;

/**
 * Container for a part row view
 */
final class SelectableResultRow extends LinearLayout {

    RadioButton radioButton;

    public SelectableResultRow(Context context, Object tag) {
        super(context, null);

        // Layout direction is forced left to right where the API supports it, so the button stays
        // before the row in right-to-left locales.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        radioButton = new RadioButton(context);
        radioButton.setLayoutParams(layoutParams);
        radioButton.setTag(tag);
        // The button takes no clicks or focus, so taps reach the list item and only code changes
        // its checked state.
        radioButton.setClickable(false);
        radioButton.setFocusable(false);
        if (NotificationsResultAdapter.activity.getActionMode() != null) {
            radioButton.setVisibility(View.VISIBLE);
        } else {
            radioButton.setVisibility(View.GONE);
        }
        addView(radioButton);
    }

    public final RadioButton getRadioButton() {
        return radioButton;
    }


}
