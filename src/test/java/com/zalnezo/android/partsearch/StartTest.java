package com.zalnezo.android.partsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zalnezo.android.App;
import com.zalnezo.cloud.mws.dto.user.UserProfileReturn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void appStartsAndSearchScreenOpens() {
        App app = (App) App.getAppContext();
        UserProfileReturn profile = app.getUserProfile();
        assertEquals("en", profile.getLangCode());
        assertEquals("USD", profile.getCurrencyCode());
        assertEquals("$", profile.getCurrencySymbol());
        assertEquals("AnonymousUser", profile.getUserType());

        PartSearchResultActivity activity = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();
        assertNotNull(activity.getSupportActionBar());
        assertNotNull(activity.searchView);
    }
}
