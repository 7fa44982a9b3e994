/*
 * Shows a RoHS compliance badge as the image view's background, choosing the China or the EU
 * variant from a flag.
 */
package com.zalnezo.android.util.images;

import android.view.View;
import android.widget.ImageView;

import com.zalnezo.android.R;
import com.zalnezo.android.util.StringUtils;

public class RohsImagesUtils {

    public static void viewROHS(String rohsStatus, ImageView imageView, Boolean isChina) {
        // Blank, "null", and any status other than the three recognised ones hide the view with
        // INVISIBLE, which keeps its layout space.
        if (StringUtils.isBlankOrNull(rohsStatus)) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            int id;
            if (rohsStatus.equalsIgnoreCase("Compliant")) {
                // Matching ignores case. isChina is unboxed here, so a null flag throws
                // NullPointerException once a known status matches.
                id = isChina ? R.drawable.rohs_china : R.drawable.rohs_eu;
            } else if (rohsStatus.equalsIgnoreCase("Not Compliant")) {
                id = isChina ? R.drawable.rosh_china_nonc : R.drawable.rohs_eu_nonc;
            } else if (rohsStatus.equalsIgnoreCase("Supplier Unconfirmed")) {
                id = isChina ? R.drawable.rohs_china_unconfirm : R.drawable.rohs_eu_unconfirm;
            } else {
                imageView.setVisibility(View.INVISIBLE);
                return;
            }

            imageView.setBackgroundResource(id);
            imageView.setVisibility(View.VISIBLE);
        }

    }
}
