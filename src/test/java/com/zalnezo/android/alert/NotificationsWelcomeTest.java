/*
 * Covers the notifications screen for a signed-out user and for an empty reply. The first test
 * opens the screen from the search screen and expects a single local welcome row that cannot be
 * edited and opens nothing. The second feeds an empty notifications reply straight into the fetch
 * task and opens the screen that the task started. It then flips the app's flags as leaving the
 * account screen signed out would, and expects the screen to start itself again on resume.
 */
package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.partsearch.PartSearchResultActivity;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Notifications signed out: the local welcome notice, no editing, nothing to look up; a reply with no rows shows the label. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsWelcomeTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Test
    public void signedOutShowsWelcomeNotice() {
        // Tasks run inline, so each step below has finished before the next assertion reads the
        // screen.
        TestSupport.runTasksInline();
        NotificationsActivity activity = NotificationsListTest.open(
                Robolectric.buildActivity(PartSearchResultActivity.class).setup().get());
        assertEquals(1, activity.adapter.getCount());
        assertEquals("Welcome to Acme", activity.adapter.getItem(0).getPartNumber());
        // Signed out, the edit item is hidden, so the welcome row can never enter action mode.
        assertFalse(TestSupport.optionsMenu(activity).findItem(R.id.notificationsActionEdit).isVisible());

        ListView list = (ListView) activity.findViewById(R.id.notificationsListView);
        // Tapping the welcome row must start no activity, because there is no part behind it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void replyWithNoRowsShowsLabelAndStillEditsAndRefreshes() {
        TestSupport.runTasksInline();
        PartSearchResultActivity search = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();
        App app = (App) App.getAppContext();
        app.setPendingSync(true); // as after a login
        // The parsed reply goes straight into onPostExecute, so no request is made. Its empty
        // array with a count of "0" is the case under test.
        new AlertsFetchTask(search, AlertReturn.class, "getNotifications", "showNotifications", "cancelLogin")
                .onPostExecute(new Gson().fromJson("{\"alertNotifications\": [], \"notificationsCount\": \"0\"}", AlertReturn.class));
        // The notifications screen is built from the intent that the task started on the search
        // screen, so it receives the empty reply.
        ActivityController<NotificationsActivity> screen = Robolectric.buildActivity(NotificationsActivity.class,
                shadowOf(search).getNextStartedActivity()).setup();
        NotificationsActivity activity = screen.get();
        // With no rows, the error label is shown in place of an empty list.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notifErrorLabelTextView).getVisibility());
        activity.onOptionsItemSelected(TestSupport.optionsMenu(activity).findItem(R.id.notificationsActionEdit));
        // Action mode still starts on an empty list.
        assertNotNull(activity.getActionMode());

        app.setPendingSync(false); // signed out on the account screen, which asks for a refresh on Up
        app.setPendingRefresh(true);
        // Pausing and resuming makes the screen read the two flags again. With no sync and a
        // refresh pending, it starts a new NotificationsActivity.
        screen.pause().resume();
        assertEquals(NotificationsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName()); // the welcome notice
    }
}
