/*
 * Signs jdoe in, opens a part's details, then resets the service so that every session is gone.
 * The notifications item then asks for a login, and confirming it starts the notifications screen.
 */
package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;

import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.commons.LoginTest;
import com.zalnezo.android.details.PartDetailsActivity;
import com.zalnezo.android.details.PartDetailsTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/** Notifications from a part's details after the service lost its sessions: the login's OK opens the notifications. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFromDetailsTest {

    @Test
    public void loginAskedForByDetailsNotificationsItemOpensTheList() {
        TestSupport.service();
        NotificationsListTest.signIn("jdoe", "parts123");
        PartDetailsActivity details = PartDetailsTest.open("adxl345");
        TestSupport.service(); // as a restart would: no sessions

        // With no session, the item brings up the login dialog instead of starting a screen.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.notificationsItem));
        TestSupport.idle();
        // Enters the credentials and presses OK in that dialog.
        LoginTest.confirm(details, "jdoe", "parts123");
        assertEquals(NotificationsActivity.class.getName(), PartDetailsTest.started(details).getComponent().getClassName());
    }
}
