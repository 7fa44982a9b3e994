/*
 * Map from each notification type name in Constants to its drawable icon, filled once in the
 * constructor.
 */
package com.zalnezo.android.util;

import com.zalnezo.android.R;

import java.util.HashMap;

final class NotificationIcons extends HashMap<String, Integer> {

    /**
     * Pairs names and icons by array index, so both lists must stay in the same order: index 0,
     * "PRICING", gets ic_notify_price. A shorter array makes this throw
     * ArrayIndexOutOfBoundsException.
     */
    NotificationIcons() {
        put(Constants.notificationTypes[0], R.drawable.ic_notify_price);
        put(Constants.notificationTypes[1], R.drawable.ic_notify_availability);
        put(Constants.notificationTypes[2], R.drawable.ic_notify_lead_time);
        put(Constants.notificationTypes[3], R.drawable.ic_notify_min_ord_qua);
        put(Constants.notificationTypes[4], R.drawable.ic_notify_refdesigns);
        put(Constants.notificationTypes[5], R.drawable.ic_notify_endoflife);
        put(Constants.notificationTypes[6], R.drawable.ic_notify_ordshipped);
        put(Constants.notificationTypes[7], R.drawable.ic_notify_ordplaced);
        put(Constants.notificationTypes[8], R.drawable.ic_notify_other);
        put(Constants.notificationTypes[9], R.drawable.ic_notify_firstrun);
    }

}
