/*
 * Logs mrossi in from the search screen with tasks running inline. It then builds the profile
 * information screen straight from an intent and checks each row's title and value with
 * AccountTest.row. Finally it sends the home item and expects the account screen to start and this
 * screen to finish.
 */
package com.zalnezo.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.commons.LoginTest;
import com.zalnezo.android.partsearch.PartSearchResultActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The profile information screen, opened by intent once signed in, lists the five fields;
 * Up goes to its declared parent, the account screen. One method: the login depends on the first
 * App of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileInformationTest {

    @BeforeClass
    public static void startService() {
        // Brings the service back to its data files for this class.
        TestSupport.service();
    }

    @Test
    public void showsFiveFieldsAndUpGoesToAccount() {
        // Set before any screen is built, so the login and the profile load finish within the
        // calls that start them.
        TestSupport.runTasksInline();
        PartSearchResultActivity search = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();
        // The result is not checked here; the rows below fail if the login did not go through.
        LoginTest.logIn(search, "mrossi", "Ohm&Volt2");
        ProfileInformationActivity info = Robolectric.buildActivity(ProfileInformationActivity.class,
                new Intent(search, ProfileInformationActivity.class)).setup().get();
        ListView list = (ListView) info.findViewById(R.id.profileInfoListView);
        // Exactly five rows, with no Sign out row, unlike the account screen.
        assertEquals(5, list.getAdapter().getCount());
        int[] titles = {R.string.first_name_title_text, R.string.last_name_title_text, R.string.company_title_text,
                R.string.phone_title_text, R.string.country_title_text};
        String[] values = {"Marco", "Rossi", "Rossi Elettronica", "+39 02 5550 1234", "Italy"};
        for (int i = 0; i < 5; i++) {
            assertEquals(info.getString(titles[i]), AccountTest.row(list, i, R.id.profileTitleTextView));
            assertEquals(values[i], AccountTest.row(list, i, R.id.profileValueTextView));
        }

        // MenuItemWrapper adapts a plain menu item to ActionBarSherlock's MenuItem type, which
        // this onOptionsItemSelected takes; true means the item was handled.
        assertTrue(info.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(android.R.id.home))));
        Intent up = shadowOf(info).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), up.getComponent().getClassName());
        // Up both starts the parent and finishes this screen.
        assertTrue(info.isFinishing());
    }
}
