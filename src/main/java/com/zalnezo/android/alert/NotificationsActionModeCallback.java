package com.zalnezo.android.alert;

import android.content.Context;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.zalnezo.android.R;
import com.zalnezo.android.util.ClientInfo;
import com.zalnezo.android.util.Logger;
import com.zalnezo.cloud.mws.dto.Status;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles context events when we have selected a notification from our list
 */
final class NotificationsActionModeCallback implements ActionMode.Callback {
    final NotificationsActivity activity;

    /**
     * Copies the activity's current action mode into the adapter's static field once. A mode set
     * on the activity later is not seen there.
     */
    public NotificationsActionModeCallback(NotificationsActivity argNotificationsActivity) {
        activity = argNotificationsActivity;
        // Store the actionMode
        NotificationsResultAdapter.actionMode = activity.actionMode;
    }

    /**
     * User selected an item
     * @param mode
     * @param item
     * @return true always
     */
    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // With nothing checked, the click is consumed and nothing happens.
        List<PartSearchResult> checkedResults = NotificationsResultAdapter.getCheckedResults();
        if (checkedResults.size() <= 0) {
            return true;
        }
        switch (item.getItemId()) {
            case R.id.notifications_action_delete:
                // One delete request is sent per checked result, each showing the loading dialog.
                // Each caller removes its own result from the adapter's list when it succeeds.
                for (PartSearchResult result : checkedResults) {
                    // The adapter's own list is handed over, not a copy, so a successful delete
                    // shrinks the displayed data directly.
                    final List<PartSearchResult> notifications = activity.adapter.getResultList();
                    List<Object> params = new ArrayList<Object>();
                    params.add(result.getPartId());
                    params.add(ClientInfo.getClientInfo(activity));

                    DeleteNotificationCaller caller = new DeleteNotificationCaller(
                            this,
                            activity,
                            Status.class,
                            "removeNotification");
                    caller.setResult(result);
                    caller.setResultList(notifications);
                    activity.showLoadingDialog();
                    caller.setParams(params);
                    caller.execute(new Context[]{activity});
                }
                Logger.debug(NotificationsActivity.TAG, "after delete notificationsAdapter.getResultList size = " +
                        activity.adapter.getResultList().size());
            break;
        }
        // Returning true marks the click as handled.
        return true;
    }

    /**
     * Called when the user selects initially
     * @param mode
     * @param menu
     * @return true always
     */
    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater menuInflater = activity.getSupportMenuInflater();
        menuInflater.inflate(R.menu.notifications_context_actions, menu);

        MenuItem item = menu.findItem(R.id.notificationsSendEmail);

        // Storing the provider switches the item click listener to selection handling while an
        // action mode is also present.
        activity.shareActionProvider = (ShareActionProvider) item.getActionProvider();
        return true;
    }

    /**
     * Destroy called to close the view
     * @param mode
     */
    @Override
    public final void onDestroyActionMode(ActionMode mode) {
        // Selections are cleared only when the closing mode is the activity's current one; the
        // list always redraws.
        if (mode == activity.actionMode) {
            activity.clearSelections();
        }
        activity.adapter.notifyDataSetChanged();
    }

    /**
     * Called when the action mode is prepared, return false always in our case
     * @param mode
     * @param menu
     * @return false always
     */
    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False tells the framework the menu did not change.
        return false; // no update required in our case
    }
}
