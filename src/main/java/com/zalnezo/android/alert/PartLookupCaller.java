/*
 * Receives part search results for one part and looks for the entry whose part id equals the
 * requested id. On a match it passes that entry and the row position to the activity's
 * fetchPartDetails, which continues toward the details screen. Without a match it only hides the
 * loading dialog. A null reply also shows an error dialog.
 */
package com.zalnezo.android.alert;

import android.content.Context;

import com.zalnezo.android.R;
import com.zalnezo.android.util.AlertDialogHelper;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchReturn;

/**
 * Looks up a part and fetches its details when the part id matches
 */
final class PartLookupCaller extends JsonWSCaller {
    final NotificationsActivity activity;
    private final String partId;
    private final int partPosition;

    PartLookupCaller(NotificationsActivity activity, Context context, Class clazz, String method,
                     String partId, int position) {
        super(context, clazz, method, true);
        this.activity = activity;
        this.partId = partId;
        this.partPosition = position;
    }

    @Override
    protected final void onPostExecute(Object object) {
        PartSearchReturn partSearchReturn = (PartSearchReturn)object;
        super.onPostExecute(partSearchReturn);

        if(partSearchReturn != null) {
            PartSearchResult[] partSearchResults = partSearchReturn.getPartSearchResults();
            if (partSearchResults != null && partSearchResults.length > 0) {
                // Example: with three results and a match at index 1, details are fetched and the
                // loop stops. With no match, index 2 is the last index, so only the loading dialog
                // is hidden. A null entry or null part id counts as a non-match.
                for(int i = 0; i < partSearchResults.length; i++) {
                    PartSearchResult result = partSearchResults[i];
                    if(result != null && result.getPartId() != null &&
                            result.getPartId().equals(partId)) {
                        activity.fetchPartDetails(
                                partId, partSearchResults[i], Integer.valueOf(
                                partPosition));
                        break;
                    } else {
                        if(i == partSearchResults.length - 1) {
                            activity.hideLoadingDialog();
                            break;
                        }
                    }
                }
            } else {
                // An empty or missing result array hides the dialog without showing an error.
                activity.hideLoadingDialog();
            }
        } else {
            activity.hideLoadingDialog();
            AlertDialogHelper.showErrorDialog(activity,
                    activity.getResources().getString(
                            R.string.errorTitle), "This part's details couldn't be retrieved.");
        }
    }
}
