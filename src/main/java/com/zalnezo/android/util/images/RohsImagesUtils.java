package com.zalnezo.android.util.images;

import android.view.View;
import android.widget.ImageView;

import com.zalnezo.android.R;
import com.zalnezo.android.util.StringUtils;

public class RohsImagesUtils {

    /**
     * Matches values case-insensitively. A blank or unknown value hides the view but keeps its
     * space. isChina is unboxed, so it must not be null.
     */
    public static void viewROHS(String filterValue, ImageView imageview, Boolean isChina) {
        if (StringUtils.isBlankOrNull(filterValue)) {
            imageview.setVisibility(View.INVISIBLE);
        } else {
            int id;
            if (filterValue.equalsIgnoreCase("Compliant")) {
                id = isChina ? R.drawable.rohs_china : R.drawable.rohs_eu;
            } else if (filterValue.equalsIgnoreCase("Not Compliant")) {
                id = isChina ? R.drawable.rosh_china_nonc : R.drawable.rohs_eu_nonc;
            } else if (filterValue.equalsIgnoreCase("Supplier Unconfirmed")) {
                id = isChina ? R.drawable.rohs_china_unconfirm : R.drawable.rohs_eu_unconfirm;
            } else {
                imageview.setVisibility(View.INVISIBLE);
                return;
            }

            imageview.setBackgroundResource(id);
            imageview.setVisibility(View.VISIBLE);
        }

    }
}
