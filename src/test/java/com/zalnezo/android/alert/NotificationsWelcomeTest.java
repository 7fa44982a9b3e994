package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.partsearch.PartSearchResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 11 signed out: the local welcome notice, no editing, nothing to look up. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsWelcomeTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Test
    public void signedOutShowsWelcomeNotice() {
        TestSupport.runTasksInline();
        NotificationsActivity activity = NotificationsListTest.open(
                Robolectric.buildActivity(PartSearchResultActivity.class).setup().get());
        assertEquals(1, activity.adapter.getCount());
        assertEquals("Welcome to Acme", activity.adapter.getItem(0).getPartNumber());
        assertFalse(TestSupport.optionsMenu(activity).findItem(R.id.notificationsActionEdit).isVisible());

        ListView list = (ListView) activity.findViewById(R.id.notificationsListView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
