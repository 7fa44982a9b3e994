/*
 * Holds the views of one part row so an adapter can look them up once and reuse them. It has no
 * behaviour and declares no methods of its own.
 */
package com.zalnezo.android.util;

import android.widget.ImageView;

import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

/**
 * Caches the views of a part row (search results, notifications, the details summary).
 */
public final class PartRowViews implements ViewHolderBase {
    public TextView partNameView;
    public TextView manNameView;
    public TextView descView;
    public TextView priceView;
    public TextView availabilityView;
    public ImageView cnRohsView;
    public ImageView euRohsView;
    public ImageView smallImageView;
    public ProgressBar imageLoadingBar;
}
