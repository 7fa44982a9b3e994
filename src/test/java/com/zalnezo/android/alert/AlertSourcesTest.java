/*
 * Adds a part alerts dialog with two sources on part 1001's details screen and opens one alert
 * kind through PartAlertSetupTest. The first test toggles the sources in the list and cancels. The
 * second recreates the screen and checks that the restored detail dialog still has its title and
 * part, and still sends its request.
 */
package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.support.v4.app.FragmentManager;

import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.details.PartDetailsActivity;
import com.zalnezo.android.details.PartDetailsTest;
import com.zalnezo.cloud.mws.dto.KeyValuePair;
import com.zalnezo.cloud.mws.dto.alert.AlertReturn;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The sources of an alert never end up all unchecked, and a re-created detail dialog still sets up its alert
 * (dialogs fed as AlertReturnCaller feeds them; no login needed).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertSourcesTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    /** Shows part 1001's alerts dialog with two sources on the details screen and opens the kind at position. */
    static AlertDetailDialog openKind(PartDetailsActivity details, int position) {
        // Two sources built by hand, so the detail dialog begins with both of them checked.
        AlertReturn sources = new AlertReturn();
        sources.setPartSources(Arrays.asList(new KeyValuePair("main", "Main warehouse"), new KeyValuePair("eu", "European stock")));
        FragmentManager fm = details.getSupportFragmentManager();
        // Committing is asynchronous; the idle() below runs the transaction so the dialog exists
        // before a kind is opened.
        fm.beginTransaction().add(PartAlertsDialogFragment.newInstance("1001", sources), "Part Alerts").commit();
        TestSupport.idle();
        return PartAlertSetupTest.openKind(fm, position);
    }

    @Test
    public void lastUncheckedSourceChecksAllAgainAndCancelCloses() {
        TestSupport.runTasksInline();
        AlertDetailDialog detail = openKind(PartDetailsTest.open("LM358DR"), 1);
        // Every source starts out checked.
        assertEquals(2, detail.sourcesListView.getCheckedItemCount());
        // The view is null and position and id are both 1, which unchecks the second source.
        detail.sourcesListView.performItemClick(null, 1, 1);
        assertEquals(1, detail.sourcesListView.getCheckedItemCount());
        detail.sourcesListView.performItemClick(null, 0, 0); // the last checked one: all are checked again
        assertEquals(2, detail.sourcesListView.getCheckedItemCount());
        detail.cancelButton.performClick(); // told apart from Set up by its tag
        TestSupport.idle();
        // isAdded is false once Cancel has dismissed the dialog.
        assertFalse(detail.isAdded());
    }

    @Test
    public void recreatedDetailDialogKeepsItsKindTitleAndPart() {
        TestSupport.runTasksInline();
        // The screen from open() only supplies the intent; a controller of its own is needed so
        // the screen can be recreated.
        ActivityController<PartDetailsActivity> screen = Robolectric.buildActivity(PartDetailsActivity.class,
                PartDetailsTest.open("LM358DR").getIntent()).setup();
        openKind(screen.get(), 1);
        screen.recreate(); // as a rotation does
        TestSupport.idle();
        // The restored detail dialog is found under "Part Alerts", the same tag the alerts list
        // was added with.
        AlertDetailDialog detail = (AlertDetailDialog) screen.get().getSupportFragmentManager().findFragmentByTag("Part Alerts");
        // Title and part id must come back from saved state, because the recreated dialog was
        // never handed them again.
        assertEquals(screen.get().getString(R.string.availability_alert_title), detail.title);
        assertEquals("1001", detail.callback.getPartId());
        detail.quantityEditText.setText("5");
        detail.setupButton.performClick();
        TestSupport.idle();
        // With no login, the service asks for one and a dialog tagged "login" appears; that shows
        // the restored dialog sent its request.
        assertNotNull(screen.get().getSupportFragmentManager().findFragmentByTag("login")); // sent: the service asks for a login
    }
}
