/*
 * Checks a refused login and its cancel. A wrong password leaves the login dialog up, shows the
 * error toast and keeps the anonymous profile. Cancel then closes the dialog and turns off the
 * session flag.
 */
package com.zalnezo.android.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.partsearch.PartSearchResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Login's error path: a wrong password gives 1009, the error toast and the dialog again; Cancel
 * closes it and clears the session flag. One method: the login depends on the first App of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class WrongPasswordTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Test
    public void wrongPasswordShowsErrorAndDialogAgainThenCancelCloses() {
        TestSupport.runTasksInline();
        PartSearchResultActivity activity = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();
        // The password is one character short of the right one, so the login must be refused.
        LoginFragment again = LoginTest.logIn(activity, "jdoe", "parts12");
        assertNotNull(again);
        assertEquals(activity.getString(R.string.authentication_error_text), TestSupport.latestToast());
        App app = (App) App.getAppContext();
        // Nothing was accepted, so the profile stays anonymous and no sync is pending.
        assertEquals("AnonymousUser", app.getUserProfile().getUserType());
        assertFalse(app.isPendingSync());

        // The flag is set by hand so that the last assertion shows Cancel clearing it, not that it
        // was never set.
        app.setSessionActive(true);
        again.cancelButton.performClick();
        TestSupport.idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("login"));
        assertFalse(app.isSessionActive());
    }
}
