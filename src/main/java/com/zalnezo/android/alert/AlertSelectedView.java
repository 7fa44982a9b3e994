package com.zalnezo.android.alert;

/**
 * Various alert options enumerated
 */
public enum AlertSelectedView {
    /**
     * Codes equal list positions in the part alerts dialog, so keep them 0 to 3.
     */
    AlertSelectedViewPricing(0),
    AlertSelectedViewAvailability(1),
    AlertSelectedViewLeadTime(2),
    AlertSelectedViewMinOrderQty(3);

    int code;
    AlertSelectedView(int code) {
        this.code = code;
    }

    /**
     * Gets the code
     * @return int
     */
    public final int getCode() {
        return code;
    }

}
