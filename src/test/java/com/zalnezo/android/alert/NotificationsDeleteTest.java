/*
 * Signs mrossi in and opens the notifications screen with three rows. It enters the edit action
 * mode, checks rows and deletes one, then checks the rows left and the toast. After the action
 * mode ends, a tap opens a part again.
 */
package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.details.PartDetailsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Deleting notifications: edit, check a row (a later tap moves the check), delete removes only it; after the action mode taps open parts again. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsDeleteTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Test
    public void deleteRemovesOnlyCheckedRows() {
        // mrossi starts with three notifications.
        NotificationsActivity activity = NotificationsListTest.open(NotificationsListTest.signIn("mrossi", "Ohm&Volt2"));
        ListView list = (ListView) activity.findViewById(R.id.notificationsListView);
        assertEquals(3, activity.adapter.getCount());
        // The edit item comes from the menu the activity builds and starts the action mode.
        activity.onOptionsItemSelected(TestSupport.optionsMenu(activity).findItem(R.id.notificationsActionEdit));
        assertNotNull(activity.getActionMode());
        // In edit mode each row shows a radio button.
        assertEquals(View.VISIBLE, ((SelectableResultRow) list.getChildAt(0)).getRadioButton().getVisibility());
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.idle();
        // Checking row 2 clears row 0, so only one row is checked at a time.
        list.performItemClick(list.getChildAt(2), 2, 2);
        TestSupport.idle();
        // No screen is started while the action mode is active.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(((SelectableResultRow) list.getChildAt(0)).getRadioButton().isChecked());
        assertTrue(((SelectableResultRow) list.getChildAt(2)).getRadioButton().isChecked());

        activity.actionMode.getMenu().performIdentifierAction(R.id.notifications_action_delete, 0);
        TestSupport.idle();
        assertEquals(2, activity.adapter.getCount());
        // Only the checked third row is gone; 601 and 602 remain in their order.
        assertEquals("601", activity.adapter.getItem(0).getPartId());
        assertEquals("602", activity.adapter.getItem(1).getPartId());
        assertEquals("Notification deleted.", TestSupport.latestToast());

        activity.actionMode.finish();
        TestSupport.idle();
        assertNull(activity.getActionMode());
        // With the action mode finished, a tap opens the part again.
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PartDetailsActivity.class.getName(), details.getComponent().getClassName());
    }
}
