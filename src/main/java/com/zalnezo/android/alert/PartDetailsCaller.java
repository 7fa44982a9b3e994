/*
 * Receives a part-details reply and either opens the part details screen or, when the server asks
 * for login, shows a login dialog that reruns the details request afterwards. The intent is built
 * before the branch and carries the part id, search result, reply and row order as extras. The
 * login path uses reflection: the methods to call after login and on cancel are looked up by name
 * and passed, with their arguments, to the activity's login view.
 */
package com.zalnezo.android.alert;

import android.content.Context;
import android.content.Intent;

import com.zalnezo.android.commons.LoginFragment;
import com.zalnezo.android.details.PartDetailsActivity;
import com.zalnezo.android.partsearch.PartSearchResultActivity;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.partDetail.PartDetailsReturn;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

final class PartDetailsCaller extends JsonWSCaller {
    final NotificationsActivity activity;
    private final String partId;
    private final PartSearchResult partResult;
    private final Integer partOrder;

    PartDetailsCaller(NotificationsActivity activity, Context context, Class clazz, String method,
                      String partId, PartSearchResult partResult, Integer order) {
        super(context, clazz, method, true);
        this.activity = activity;
        this.partId = partId;
        this.partResult = partResult;
        this.partOrder = order;
    }

    @Override
    protected final void onPostExecute(Object object) {
        PartDetailsReturn partDetailsReturn = (PartDetailsReturn)object;
        super.onPostExecute(partDetailsReturn);

        Intent intent = new Intent(this.activity, PartDetailsActivity.class);
        intent.putExtra("partId", partId);
        intent.putExtra("partResult", partResult);
        intent.putExtra("details", partDetailsReturn);
        intent.putExtra("partOrder", partOrder);


        // A null reply or a null status takes the else branch and opens the details screen, so the
        // details extra can be null there.
        if (partDetailsReturn != null && partDetailsReturn.getStatus() != null &&
                partDetailsReturn.getStatus().getCode().equals("1009")) {
            try {
                // ask for login information if the user is not logged in
                // args for method to call
                Object[] args = { partId, partResult, partOrder };
                // The argument array must match the String, PartSearchResult and Integer
                // parameters named in getMethod, in that order.
                LoginFragment dialog = activity.getLoginView(
                        activity,
                        PartSearchResultActivity.class.getMethod("getPartDetailsResults", String.class, PartSearchResult.class, Integer.class),
                        args,
                        activity,
                        NotificationsActivity.class.getMethod("cancelLogin"),
                        new Object[] {}
                );

                activity.showLoginDialog(dialog);
            } catch (NoSuchMethodException e) {
                // If either method lookup fails, the loading dialog is hidden and no login is
                // shown.
                activity.hideLoadingDialog();
                e.printStackTrace();
            }
        } else {
            activity.hideLoadingDialog();
            activity.startActivity(intent);
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
    }
}
