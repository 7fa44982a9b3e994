/*
 * Two Robolectric tests on app start and the profile upload. The first reads the App's default
 * profile and waits until the service records an uploaded profile. It then builds the search
 * screen and checks its action bar, its search view and four menu items. The second stores a euro
 * currency in the PREF_USER_PROFILE preferences, rebuilds the profile, uploads it and waits for
 * that euro profile to arrive. It then resets the service's record.
 */
package com.zalnezo.android.partsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.cloud.mws.dto.user.UserProfileReturn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import partsservice.PartsService;

/**
 * The README's start command: the app starts in its host and opens the search screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Test
    public void appUploadsAnonymousProfileAndOpensSearchScreen() {
        // With nothing stored, the profile is expected to be in English, in US dollars with a $
        // sign, for an anonymous user.
        UserProfileReturn profile = ((App) App.getAppContext()).getUserProfile();
        assertEquals("en", profile.getLangCode());
        assertEquals("USD", profile.getCurrencyCode());
        assertEquals("$", profile.getCurrencySymbol());
        assertEquals("AnonymousUser", profile.getUserType());
        PartsService service = PartsService.start();
        // The test waits for the upload by condition, since it may arrive after the test reaches
        // this line.
        TestSupport.waitFor(() -> service.lastProfile() != null);
        assertEquals("AnonymousUser", service.lastProfile().getUserType());
        assertEquals("USD", service.lastProfile().getCurrencyCode());

        PartSearchResultActivity activity = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.searchView);
        Menu menu = TestSupport.optionsMenu(activity);
        assertNotNull(menu.findItem(R.id.action_search));
        assertNotNull(menu.findItem(R.id.refineItem));
        assertNotNull(menu.findItem(R.id.notificationsItem));
        assertNotNull(menu.findItem(R.id.accountItem));
    }

    @Test
    public void storedEuroProfileReachesTheServiceWithItsSign() {
        App app = (App) App.getAppContext();
        // commit writes the preferences at once, before initDefaultProfile builds the profile
        // again.
        app.getSharedPreferences("PREF_USER_PROFILE", 0).edit().putString("currencyCode", "EUR").putString("currencySymbol", "\u20ac").commit();
        app.initDefaultProfile();
        app.updateUserProfileOnServer(app, app.getUserProfile());
        PartsService service = PartsService.start();
        // Waits for a EUR profile in particular, because lastProfile may still hold the anonymous
        // USD upload from app start.
        TestSupport.waitFor(() -> service.lastProfile() != null && "EUR".equals(service.lastProfile().getCurrencyCode()));
        assertEquals("\u20ac", service.lastProfile().getCurrencySymbol());
        service.reset(); // the other case waits for its own upload
    }
}
