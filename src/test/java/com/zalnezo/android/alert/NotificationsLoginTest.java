package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;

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

/** Job 11 with job 7: signing in on the notifications screen lists the user's notifications once. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsLoginTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Test
    public void signingInHereListsEachNotificationOnce() {
        TestSupport.runTasksInline();
        NotificationsActivity activity = NotificationsListTest.open(
                Robolectric.buildActivity(PartSearchResultActivity.class).setup().get());
        TestSupport.optionsMenu(activity);
        LoginTest.logIn(activity, "mrossi", "Ohm&Volt2");

        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < activity.adapter.getCount(); i++)
            ids.add(activity.adapter.getItem(i).getPartId());
        assertEquals(Arrays.asList("601", "602", "603"), ids);
    }
}
