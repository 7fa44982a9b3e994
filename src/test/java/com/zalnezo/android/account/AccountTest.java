/*
 * Starts the parts service, then waits for the first profile upload to reach it and keeps that
 * profile. It switches tasks to inline, logs in from the search screen, follows the account intent
 * and checks the profile rows and the Sign out row. After clicking Sign out it checks the app's
 * profile, the sync flag, the uploaded profile and the intent back to search. Finally it calls
 * getUserProfile directly to confirm that the session has ended.
 */
package com.zalnezo.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.commons.LoginTest;
import com.zalnezo.android.partsearch.PartSearchResultActivity;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.user.UserProfileReturn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import partsservice.PartsService;

/**
 * Signed in (through the login dialog), the account item opens the account screen with the
 * profile rows; Sign out logs out, resets and uploads the anonymous profile and goes back to the
 * search screen. One method: the login depends on the first App of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    /** The text of a view in the list's row at position, or null while the view is hidden. */
    static String row(ListView list, int position, int id) {
        // A null convertView makes the adapter build a fresh row on every call, so rows can be
        // read without laying out the list.
        View row = list.getAdapter().getView(position, null, list);
        View view = row.findViewById(id);
        // The cast also works for the Sign out button, because Button extends TextView.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void accountScreenShowsProfileAndSignOutResetsIt() {
        PartsService service = PartsService.start();
        // waitFor, not idle: runTasksInline is not yet set, so the upload may still be running on
        // a real background thread.
        TestSupport.waitFor(() -> service.lastProfile() != null);
        // Kept so that assertNotSame can later show that Sign out sent a different profile.
        UserProfileReturn startProfile = service.lastProfile();
        TestSupport.runTasksInline();
        PartSearchResultActivity search = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();
        assertNull(LoginTest.logIn(search, "jdoe", "parts123"));
        LoginTest.account(search);
        // The account item only starts an intent; the test builds the account screen from that
        // intent itself.
        Intent intent = shadowOf(search).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), intent.getComponent().getClassName());

        AccountActivity account = Robolectric.buildActivity(AccountActivity.class, intent).setup().get();
        ListView list = (ListView) account.findViewById(R.id.profileInfoListView);
        // jdoe's data in row order: first name, last name, company, phone, country.
        String[] values = {"Jane", "Doe", "Doe Robotics", "+1 214 555 0142", "United States"};
        for (int i = 0; i < 5; i++)
            assertEquals(values[i], row(list, i, R.id.profileValueTextView));
        // Row 5 is the Sign out row: its button shows the label and its value view is hidden, so
        // row() returns null for it.
        assertEquals(account.getString(R.string.sign_out_text), row(list, 5, R.id.profileMiddleButton));
        assertNull(row(list, 5, R.id.profileValueTextView));

        ((Button) list.getAdapter().getView(5, null, list).findViewById(R.id.profileMiddleButton)).performClick();
        // Runs the posted results of the logout and the profile upload before anything is checked.
        TestSupport.idle();
        App app = (App) App.getAppContext();
        assertEquals("AnonymousUser", app.getUserProfile().getUserType());
        assertNull(app.getUserProfile().getFirstName());
        // No upload is left pending, so the anonymous profile was sent successfully.
        assertFalse(app.isPendingSync());
        assertNotSame(startProfile, service.lastProfile());
        assertEquals("AnonymousUser", service.lastProfile().getUserType());
        Intent back = shadowOf(account).getNextStartedActivity();
        assertEquals(PartSearchResultActivity.class.getName(), back.getComponent().getClassName());
        // Tests only the CLEAR_TOP bit, so other flags on the intent do not matter.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        UserProfileReturn afterLogout = new JsonWSCaller<UserProfileReturn>(account, UserProfileReturn.class,
                "getUserProfile", false).callJWS();
        // "1009" asks for a login, so the old session no longer works after Sign out.
        assertEquals("1009", afterLogout.getStatus().getCode());
    }
}
