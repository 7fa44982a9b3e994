/*
 * Provides the login helpers that other tests share and checks a successful login. account presses
 * the account item, confirm fills and submits the login dialog already showing, and logIn chains
 * the two. Each helper idles after acting and then looks up the fragment tagged "login", so a null
 * result means the dialog is closed. The test searches in dollars, logs in as a user whose profile
 * uses euros, and expects the same list repriced.
 */
package com.zalnezo.android.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.partsearch.PartSearchResultActivity;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Signed out, the account item opens the login dialog; a right name and password bring
 * the user's profile and the screen is searched again in the user's currency. One method: the
 * login depends on the first App of the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /** Presses the account item; returns the login dialog it shows (none when signed in). */
    public static LoginFragment account(BaseActivity activity) {
        // The item is wrapped in MenuItemWrapper because the activity's handler takes
        // ActionBarSherlock menu items.
        activity.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.accountItem)));
        TestSupport.idle();
        return (LoginFragment) activity.getSupportFragmentManager().findFragmentByTag("login");
    }

    /** Presses the account item, then fills the dialog and presses OK; returns the dialog shown afterwards, if any. */
    public static LoginFragment logIn(BaseActivity activity, String user, String password) {
        account(activity);
        return confirm(activity, user, password);
    }

    /** Fills the login dialog the activity shows and presses OK; returns the dialog shown afterwards, if any. */
    public static LoginFragment confirm(BaseActivity activity, String user, String password) {
        // Precondition: a login dialog is already showing. Otherwise login is null and the next
        // line throws.
        LoginFragment login = (LoginFragment) activity.getSupportFragmentManager().findFragmentByTag("login");
        login.userNameEditText.setText(user);
        login.passwordEditText.setText(password);
        login.okButton.performClick();
        TestSupport.idle();
        // This lookup happens after idling. A dialog shown again after a refused login is
        // returned, while an accepted login gives null.
        return (LoginFragment) activity.getSupportFragmentManager().findFragmentByTag("login");
    }

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Test
    public void rightPasswordBringsProfileAndSearchesAgain() {
        TestSupport.runTasksInline();
        PartSearchResultActivity activity = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();
        activity.onQueryTextSubmit("LM358");
        TestSupport.idle();
        ListView list = (ListView) activity.findViewById(R.id.listViewTest);
        // Before the login, the anonymous profile prices the first row in dollars.
        assertTrue(((PartSearchResult) list.getAdapter().getItem(0)).getPrice().startsWith("$"));

        // A null result means the dialog closed, so the name and password were accepted.
        assertNull(logIn(activity, "mrossi", "Ohm&Volt2"));
        App app = (App) App.getAppContext();
        assertEquals("Marco", app.getUserProfile().getFirstName());
        assertEquals("EUR", app.getUserProfile().getCurrencyCode());
        // Right after the login a sync is pending, while the session flag is still off.
        assertTrue(app.isPendingSync());
        assertFalse(app.isSessionActive());
        assertEquals(activity.getString(R.string.logged_in_message), TestSupport.latestToast());
        // The first row's price now starts with the euro sign, so the search ran again in the
        // profile's currency.
        assertTrue(((PartSearchResult) list.getAdapter().getItem(0)).getPrice().startsWith("€"));
    }
}
