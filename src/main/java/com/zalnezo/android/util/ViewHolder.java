/*
 * Plain holder of five public text view references, typed by the ViewHolderBase marker interface.
 */
package com.zalnezo.android.util;

import org.holoeverywhere.widget.TextView;

public final class ViewHolder implements ViewHolderBase {
    public TextView firstTextView;
    public TextView secondTextView;
    public TextView thirdTextView;
    public TextView fourthTextView;
    public TextView fifthTextView;
}
