/*
 * Provides signIn() and open() for the other notification tests. Its own test loads jdoe's first
 * page of five, pages once to the sixth and finds no further page. It then checks that the order
 * notice opens nothing while a part row opens the part's details.
 */
package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.commons.LoginTest;
import com.zalnezo.android.details.PartDetailsActivity;
import com.zalnezo.android.partsearch.PartSearchResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Signed in: the user's notifications, 5 a page, paging to the end, a tap opens the part. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsListTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    /** Signs in through the search screen's login dialog. */
    static PartSearchResultActivity signIn(String user, String password) {
        // Set before the screen is built, so the login runs to its end inside logIn.
        TestSupport.runTasksInline();
        PartSearchResultActivity search = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();
        // The result is not checked here; callers find out through the notifications they get.
        LoginTest.logIn(search, user, password);
        return search;
    }

    /** The search screen's notifications item, and the notifications screen it starts. */
    static NotificationsActivity open(PartSearchResultActivity search) {
        // The item is taken from the menu the activity builds, since none is kept for
        // ActionBarSherlock.
        search.onOptionsItemSelected(TestSupport.optionsMenu(search).findItem(R.id.notificationsItem));
        TestSupport.idle();
        Intent started = shadowOf(search).getNextStartedActivity();
        assertEquals(NotificationsActivity.class.getName(), started.getComponent().getClassName());
        NotificationsActivity activity = Robolectric.buildActivity(NotificationsActivity.class, started).setup().get();
        // Delivers the first page that was loaded while the screen was built.
        TestSupport.idle();
        return activity;
    }

    @Test
    public void signedInListPagesToTheEndAndTapOpensPart() {
        NotificationsActivity activity = open(signIn("jdoe", "parts123"));
        ListView list = (ListView) activity.findViewById(R.id.notificationsListView);
        assertEquals(5, activity.adapter.getCount());
        assertEquals("LM358DR", activity.adapter.getItem(0).getPartNumber());

        list.setSelection(list.getCount() - 1); // 6 notifications: the last alone on the next page
        TestSupport.idle();
        assertEquals(6, activity.adapter.getCount());
        // Scrolling to the end again loads nothing: all six are already listed.
        list.setSelection(list.getCount() - 1);
        TestSupport.idle();
        assertEquals(6, activity.adapter.getCount());
        // pageNumber remains 1 because no further page was requested.
        assertEquals(1, activity.pageNumber);

        list.performItemClick(null, 5, 5); // the order notice names no part
        TestSupport.idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        list.performItemClick(list.getChildAt(0), 0, 0);
        TestSupport.idle();
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(PartDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The part id reaches the details screen as the "partId" extra.
        assertEquals("1001", details.getStringExtra("partId"));
    }
}
