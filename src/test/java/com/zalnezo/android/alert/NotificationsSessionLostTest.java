/*
 * Checks what happens when the service forgets its sessions while the notifications screen is
 * open. Scrolling to the last row asks for the next page, and the service answers that request
 * with a login. Once the login is confirmed, the list is filled again from its first notification
 * instead of having rows appended.
 */
package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.ListView;

import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.commons.LoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Notifications after the service lost its sessions: paging asks for a login, which lists again from the first notification. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsSessionLostTest {

    @Test
    public void lostSessionWhilePagingAsksForLoginAndStartsAgain() {
        // This first call provides the service that the sign-in below creates its session on. The
        // later call is what drops that session.
        TestSupport.service();
        NotificationsActivity activity = NotificationsListTest.open(NotificationsListTest.signIn("jdoe", "parts123"));
        TestSupport.optionsMenu(activity);
        ListView list = (ListView) activity.findViewById(R.id.notificationsListView);
        TestSupport.service(); // as a restart would: no sessions

        // Selecting the last row brings the list to its end. That asks for the next page using a
        // session the service no longer knows.
        list.setSelection(list.getCount() - 1);
        TestSupport.idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("login"));
        LoginTest.confirm(activity, "jdoe", "parts123");
        // Five rows with part 501 first show that the list was rebuilt from the start rather than
        // extended.
        assertEquals(5, activity.adapter.getCount());
        assertEquals("501", activity.adapter.getItem(0).getPartId());
    }
}
