/*
 * Logs jdoe in on STM32F103C8T6's details screen and opens its alert setup. It then sets up a
 * lead-time alert, a blank minimum order quantity and a decrease of 500. After each Set up it
 * reads the alerts the service stored for jdoe.
 */
package com.zalnezo.android.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.commons.LoginTest;
import com.zalnezo.android.details.PartDetailsActivity;
import com.zalnezo.android.details.PartDetailsTest;

import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import partsservice.PartsService;

/**
 * What Set up sends for each kind and value, signed in first through the account menu (one login per class).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertValueRulesTest {

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    private static List<Map<String, String>> alerts() {
        // Alerts stored on the service for jdoe, one map each; the string form includes every
        // field.
        return PartsService.start().alerts("jdoe");
    }

    @Test
    public void leadTimeSendsNoValueBlankSendsNothingDecreaseSendsQuantity() {
        TestSupport.runTasksInline();
        PartDetailsActivity details = PartDetailsTest.open("STM32F103C8T6");
        FragmentManager fm = details.getSupportFragmentManager();
        LoginTest.logIn(details, "jdoe", "parts123");
        // Opens the alerts dialog for this part; openKind then picks a kind from it.
        details.onOptionsItemSelected(new RoboMenuItem(R.id.setupAlertItem));
        TestSupport.idle();

        AlertDetailDialog leadTime = PartAlertSetupTest.openKind(fm, 2);
        assertEquals(View.GONE, leadTime.quantityEditText.getVisibility());
        assertEquals(View.GONE, leadTime.changeDirectionSpinner.getVisibility());
        leadTime.setupButton.performClick();
        TestSupport.idle();
        // Lead time sends empty threshold and quantity; the sources are all three, joined with
        // "|".
        assertEquals("[{partId=1002, partNumber=STM32F103C8T6, sources=main|asia|partner, type=LEAD_TIME, threshold=, quantity=}]",
                alerts().toString());

        AlertDetailDialog minQty = PartAlertSetupTest.openKind(fm, 3);
        // Whitespace only counts as blank.
        minQty.quantityEditText.setText("  ");
        minQty.setupButton.performClick();
        TestSupport.idle();
        // Still the single lead-time alert from above.
        assertEquals(1, alerts().size()); // nothing sent, the dialog stays
        assertTrue(minQty.isAdded());
        minQty.changeDirectionSpinner.setSelection(1);
        // Idle so the spinner's selection change is handled before the quantity is typed.
        TestSupport.idle();
        minQty.quantityEditText.setText("500");
        minQty.setupButton.performClick();
        TestSupport.idle();
        // Index 1 is the alert just added after the lead-time one; quantity 500 and an empty
        // threshold.
        assertEquals("{partId=1002, partNumber=STM32F103C8T6, sources=main|asia|partner, type=MIN_ORDER_QTY, threshold=, quantity=500}",
                alerts().get(1).toString());
    }
}
