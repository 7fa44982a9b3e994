/*
 * Builds a client identifier from the hardware serial, or from the telephony device ID when the
 * serial is blank. The result is cached in a static field, so later calls skip the lookup. The
 * result always starts with "a": serial "XYZ" gives "aXYZ", and nothing found gives "a".
 */
package com.zalnezo.android.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

public final class ClientInfo {

    private static String cachedDeviceId = null;

    public static String getClientInfo(final Context context) {
        if (cachedDeviceId == null) {
            String deviceId = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                deviceId = Build.SERIAL;
            }
            if (StringUtils.isBlank(deviceId)) {
                try {
                    deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                } catch (final Throwable e) {
                    e.printStackTrace();
                }
            }
            cachedDeviceId = deviceId == null ? "" : deviceId;
        }
        return "a" + cachedDeviceId;
    }

}
