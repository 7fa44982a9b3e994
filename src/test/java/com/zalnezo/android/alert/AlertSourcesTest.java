package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.FragmentManager;

import com.zalnezo.android.TestSupport;
import com.zalnezo.android.details.PartDetailsActivity;
import com.zalnezo.android.details.PartDetailsTest;
import com.zalnezo.cloud.mws.dto.KeyValuePair;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The sources of an alert never end up all unchecked (dialog fed as AlertReturnCaller feeds it; no login needed).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertSourcesTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Test
    public void lastUncheckedSourceChecksAllAgainAndCancelCloses() {
        TestSupport.runTasksInline();
        PartDetailsActivity details = PartDetailsTest.open("LM358DR");
        AlertReturn sources = new AlertReturn();
        sources.setPartSources(Arrays.asList(new KeyValuePair("main", "Main warehouse"), new KeyValuePair("eu", "European stock")));
        FragmentManager fm = details.getSupportFragmentManager();
        fm.beginTransaction().add(PartAlertsDialogFragment.newInstance("1001", sources), "alerts").commit();
        TestSupport.idle();
        ((PartAlertsDialogFragment) fm.findFragmentByTag("alerts")).optionsListView.performItemClick(null, 1, 1);
        TestSupport.idle();
        AlertDetailDialog detail = (AlertDetailDialog) fm.findFragmentByTag("Part Alerts");
        assertEquals(2, detail.sourcesListView.getCheckedItemCount());
        detail.sourcesListView.performItemClick(null, 1, 1);
        assertEquals(1, detail.sourcesListView.getCheckedItemCount());
        detail.sourcesListView.performItemClick(null, 0, 0); // the last checked one: all are checked again
        assertEquals(2, detail.sourcesListView.getCheckedItemCount());
        detail.cancelButton.performClick(); // told apart from Set up by its tag
        TestSupport.idle();
        assertFalse(detail.isAdded());
    }
}
