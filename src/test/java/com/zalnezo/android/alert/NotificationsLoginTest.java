/*
 * Opens notifications while signed out, then signs in on that screen. The list is then checked for
 * jdoe's notification ids, each listed once, and for paging on to all six.
 */
package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.commons.LoginTest;
import com.zalnezo.android.partsearch.PartSearchResultActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signing in on the notifications screen lists the user's notifications once, and pages on to their count. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsLoginTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Test
    public void signingInHereListsEachNotificationOnce() {
        TestSupport.runTasksInline();
        // The search screen is never signed in here, so notifications open while signed out.
        NotificationsActivity activity = NotificationsListTest.open(
                Robolectric.buildActivity(PartSearchResultActivity.class).setup().get());
        TestSupport.optionsMenu(activity);
        // Login happens on the notifications screen itself, which reloads its list.
        LoginTest.logIn(activity, "jdoe", "parts123");

        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < activity.adapter.getCount(); i++)
            ids.add(activity.adapter.getItem(i).getPartId());
        // Each id appears once and in order; a duplicate would show that a page was appended
        // twice.
        assertEquals(Arrays.asList("501", "502", "503", "504", "506"), ids);
        ListView list = (ListView) activity.findViewById(R.id.notificationsListView);
        list.setSelection(list.getCount() - 1); // jdoe has 6, where the welcome notice counted 1
        TestSupport.idle();
        // Paging reaches all six of jdoe's notifications.
        assertEquals(6, activity.adapter.getCount());
    }
}
