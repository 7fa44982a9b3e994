package com.zalnezo.android.alert;

import com.zalnezo.android.util.Constants;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

public final class PartAlertHelper {
    public static boolean isMaxLinesDescription(PartSearchResult result) {
        // True when the feature name in smallImage equals notificationTypes[9].
        return Constants.notificationTypes[9].equals(result.getSmallImage());
    }
}
