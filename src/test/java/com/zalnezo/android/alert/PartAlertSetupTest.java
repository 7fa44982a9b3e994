/*
 * Walks a signed-out user through setting a price alert from a part's details. The setup item
 * first gets a login request, and the login dialog is confirmed. The alert kinds dialog then
 * appears with its sources, and the first kind's detail dialog stores an alert that the service
 * then reports for the user. openKind is the shared step from the kinds list to a detail dialog.
 * It works only because both dialogs are added under the same fragment tag, so the tag lookup
 * after idling returns the newer one.
 */
package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.commons.LoginTest;
import com.zalnezo.android.details.PartDetailsActivity;
import com.zalnezo.android.details.PartDetailsTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import partsservice.PartsService;

/**
 * Part alerts as a signed-out user meets them: set up alert, the service asks for a login, the sources come after it,
 * and the alert is stored. One login per class (JsonWSCaller reads the first App of the JVM).
 */
@RunWith(RobolectricTestRunner.class)
public class PartAlertSetupTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    /** Taps the kind at the position in the part alerts dialog and returns the detail dialog it opens. */
    static AlertDetailDialog openKind(FragmentManager fm, int position) {
        ((PartAlertsDialogFragment) fm.findFragmentByTag("Part Alerts")).optionsListView.performItemClick(null, position, position);
        // The click's queued work runs here, so the detail dialog has been added before the lookup
        // below.
        TestSupport.idle();
        return (AlertDetailDialog) fm.findFragmentByTag("Part Alerts"); // the detail dialog is added under the same tag
    }

    @Test
    public void signedOutUserLogsInAndSetsAPriceAlert() {
        TestSupport.runTasksInline();
        PartDetailsActivity details = PartDetailsTest.open("LM358DR");
        FragmentManager fm = details.getSupportFragmentManager();
        // While signed out, this opens no kinds dialog, because the service's answer is a login
        // request.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.setupAlertItem));
        TestSupport.idle();
        assertNull(fm.findFragmentByTag("Part Alerts")); // 1009: login first
        LoginTest.confirm(details, "jdoe", "parts123");

        PartAlertsDialogFragment kinds = (PartAlertsDialogFragment) fm.findFragmentByTag("Part Alerts");
        assertNotNull(kinds); // the sources were fetched again after the login
        // Four alert kinds are listed, and position 0 is the pricing kind opened next.
        assertEquals(4, kinds.optionsListView.getCount());
        AlertDetailDialog pricing = openKind(fm, 0);
        // Both sources start checked, which is why the stored alert lists main|eu.
        assertEquals(2, pricing.sourcesListView.getCheckedItemCount());
        assertEquals(details.getResources().getStringArray(R.array.alert_change_direction_strings)[0],
                pricing.changeDirectionSpinner.getSelectedItem());
        // For pricing, the field is labelled with the currency and holds a price. So 0.35 is
        // stored as the threshold and the quantity stays empty.
        assertEquals("USD", pricing.quantityLabel.getText().toString());
        pricing.quantityEditText.setText("0.35");
        pricing.setupButton.performClick();
        TestSupport.idle();

        // The alert is read straight from the service's store for jdoe, which proves it reached
        // the service and not just the screen.
        assertEquals("[{partId=1001, partNumber=LM358DR, sources=main|eu, type=PRICING, threshold=0.35, quantity=}]",
                PartsService.start().alerts("jdoe").toString());
        // A fresh row view for kind 0 shows the "set" text, so the kinds list now knows about the
        // new alert.
        TextView state = (TextView) kinds.optionsAdapter.getView(0, null, kinds.optionsListView).findViewById(R.id.alertDetail);
        assertEquals(details.getString(R.string.alert_is_set_text), state.getText().toString());
    }
}
