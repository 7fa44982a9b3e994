/*
 * Holds app-wide values that are built when the interface is first used: two Roboto typefaces from
 * assets, the screen width and a width derived from it, a link marker object, and the notification
 * type names with their icon map. All of them read the app context, so it must exist before first
 * access.
 */
package com.zalnezo.android.util;

import android.graphics.Typeface;

import com.zalnezo.android.App;

import java.util.Map;

public interface Constants {

    /* typefaces - available for all classes */
    static final Typeface regularTypeface = Typeface.createFromAsset(App.getAppContext().getAssets(),
            "fonts/robotoRegular.ttf");
    static final Typeface boldTypeface = Typeface.createFromAsset(App.getAppContext().getAssets(),
            "fonts/roboto_bold.ttf");

    static final int screenWidth = App.getAppContext().getResources().getDisplayMetrics().widthPixels;

    /**
     * 28% of the screen width, rounded down: 720 px gives 201.
     */
    static final int partImageWidth = (screenWidth * 28) / 100;

    static final Object partDetailsLink = partDetailsLinkValue();

    static Object partDetailsLinkValue() {
        return "00-partDetailsLink";
    }

    // notification types
    public static final String[] notificationTypes = {"PRICING", "AVAILABILITY", "LEAD_TIME", "MIN_ORDER_QTY",
            "REF_DESIGN", "END_OF_LIFE","ORDER_SHIPPED",
            "ORDER_PLACED", "OTHER", "WELCOME_MESSAGE"};

    /**
     * Must stay below notificationTypes, because NotificationIcons reads that array while this
     * interface is still being initialised and would otherwise see null.
     */
    public static final Map<String, Integer> notificationIcons = new NotificationIcons();

}
