package com.zalnezo.android.alert;

import android.widget.AbsListView;
import android.widget.ListView;

import com.zalnezo.android.util.Logger;

/**
 * When we scroll to the end of the notifications list we load more (if applicable)
 */
final class NotificationsScrollListener implements AbsListView.OnScrollListener {
    final NotificationsActivity activity;

    NotificationsScrollListener(NotificationsActivity activity) {
        this.activity = activity;
    }

    /**
     * Scroll state changed event -- not needed
     * @param view
     * @param scrollState
     */
    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    /**
     * Loads the next page when the last item becomes visible
     * @param view
     * @param firstVisibleItem
     * @param visibleItemCount
     * @param totalItemCount
     */
    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // One past the last visible index, for example first 10 with 8 visible gives 18. When that
        // equals totalItemCount, the last row is on screen.
        int lastInScreen = firstVisibleItem + visibleItemCount;

        Logger.debug("NOTIf", "on scroll ::::: "+ lastInScreen);
        // Excluding 0 keeps an empty list from triggering a load.
        if(lastInScreen == totalItemCount && lastInScreen != 0) {
            // Stops paging once the loaded rows (the list's count less its footer) reach the
            // known notification count.
            if(totalItemCount - ((ListView) view).getFooterViewsCount() < activity.notificationsCount) {
                // onScroll fires repeatedly, so this flag keeps a second page request from
                // starting while one is running. The page number is raised first so that
                // fetchNotifications asks for the next page.
                if (!activity.refreshing) {
                    Logger.debug(NotificationsActivity.TAG, "Loading for: lastInScreen=" + lastInScreen +
                            ", totalItemCount=" + totalItemCount + ", totalNotificationCount=" + activity.notificationsCount);
                    // Call the loading thread
                    activity.pageNumber++;
                    activity.fetchNotifications();
                }
            }
        }
    }
}
