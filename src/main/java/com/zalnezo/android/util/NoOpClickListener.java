/*
 * Dialog click listener that does nothing, so a button using it only closes its dialog.
 */
package com.zalnezo.android.util;

import android.content.DialogInterface;

final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        // no-op
    }
}
