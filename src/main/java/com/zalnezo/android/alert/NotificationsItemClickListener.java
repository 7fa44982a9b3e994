/*
 * Handles a tap on a notification row in one of two ways. Outside action mode it opens the part;
 * inside action mode it selects the row and points the share provider at it. The count check
 * ignores positions past the adapter's rows, such as a footer.
 */
package com.zalnezo.android.alert;

import android.view.View;
import android.widget.AdapterView;

import com.zalnezo.android.util.Logger;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

final class NotificationsItemClickListener implements AdapterView.OnItemClickListener {

    final NotificationsActivity activity;

    NotificationsItemClickListener(NotificationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        activity.adapter.notifyDataSetChanged();
        if (activity.adapter.getCount() > position) {
            // If either the share provider or the action mode is missing, no selection is in
            // progress, so the tap opens the part.
            if (activity.shareActionProvider == null || activity.actionMode == null) {
                final PartSearchResult result = activity.adapter.getItem(position);
                String partId = result.getPartDetailsLink();
                Logger.info("PARTIDDDDDDDDD", "Part_idddddddddd   :::::  " + partId);
                // Null links and links starting with a minus sign are not opened.
                if (partId != null && !partId.startsWith("-")) {
                    activity.showLoadingDialog();
                    activity.searchPartAt(position);
                }
            } else {
                activity.adapter.setSelectedPosition(position);
                activity.shareActionProvider.setShareIntent(activity.buildShareIntent(activity.adapter.getItem(position)));
            }
        }
    }
}
