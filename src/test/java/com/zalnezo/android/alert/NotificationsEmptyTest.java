/*
 * Signs mrossi in and opens notifications, then deletes the three notifications one by one in edit
 * mode. The search screen's notifications item then shows an error dialog instead of starting a
 * screen.
 */
package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.partsearch.PartSearchResultActivity;

import org.holoeverywhere.app.DialogFragment;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 1004: once all of a user's notifications are deleted, the menu item shows "no notifications". */
@RunWith(RobolectricTestRunner.class)
public class NotificationsEmptyTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Test
    public void noNotificationsLeftShowsMessage() {
        PartSearchResultActivity search = NotificationsListTest.signIn("mrossi", "Ohm&Volt2");
        NotificationsActivity activity = NotificationsListTest.open(search);
        ListView list = (ListView) activity.findViewById(R.id.notificationsListView);
        activity.onOptionsItemSelected(TestSupport.optionsMenu(activity).findItem(R.id.notificationsActionEdit));
        // The top row is always index 0, since each delete moves the next row up.
        for (int i = 0; i < 3; i++) { // one checked row at a time
            list.performItemClick(list.getChildAt(0), 0, 0);
            TestSupport.idle();
            activity.actionMode.getMenu().performIdentifierAction(R.id.notifications_action_delete, 0);
            TestSupport.idle();
        }
        assertEquals(0, activity.adapter.getCount());

        // This second notifications call finds none left.
        search.onOptionsItemSelected(TestSupport.optionsMenu(search).findItem(R.id.notificationsItem));
        TestSupport.idle();
        assertNull(shadowOf(search).getNextStartedActivity());
        // The message is shown in a dialog tagged "Error".
        DialogFragment error = (DialogFragment) search.getSupportFragmentManager().findFragmentByTag("Error");
        assertEquals("You have no notifications.",
                ((TextView) error.getDialog().findViewById(R.id.errorDialogOKTextView)).getText().toString());
    }
}
