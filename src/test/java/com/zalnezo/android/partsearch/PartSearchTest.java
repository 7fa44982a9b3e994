/*
 * Drives the search screen through onQueryTextSubmit and checks the rows, messages and paging it
 * produces. It also covers how the screen behaves across resume, recreation, destruction and a
 * failed service reply. Each test gets a fresh screen from the setup method. The controller is
 * kept so lifecycle steps can be applied, and the activity so its views can be read. search and
 * layOut idle after acting, so the adapter and list show the finished request before any
 * assertion.
 */
package com.zalnezo.android.partsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.TextView;

import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.util.PartRowViews;
import com.zalnezo.android.util.images.ImageLoader;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.holoeverywhere.app.DialogFragment;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import partsservice.PartsService;

/**
 * Part search from the search screen, and the next page loaded by scrolling to the end.
 */
@RunWith(RobolectricTestRunner.class)
public class PartSearchTest {

    /**
     * Kept so tests can pause, resume, recreate or destroy the screen they search on.
     */
    ActivityController<PartSearchResultActivity> screen;
    PartSearchResultActivity activity;

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Before
    public void openSearchScreen() {
        TestSupport.runTasksInline();
        screen = Robolectric.buildActivity(PartSearchResultActivity.class).setup();
        activity = screen.get();
    }

    private void search(String query) {
        activity.onQueryTextSubmit(query);
        TestSupport.idle();
    }

    /** Lays the list out as its window would, showing the given position. */
    private void layOut(int position) {
        // Selecting a position makes the list bind the rows around it. Reaching the last row is
        // what asks for the next page.
        activity.listView.setSelection(position);
        TestSupport.idle();
    }

    /** The part numbers of the rows the search screen lists, in order. */
    static List<String> shownPartNumbers(PartSearchResultActivity activity) {
        List<String> numbers = new ArrayList<String>();
        for (int i = 0; i < activity.adapter.getCount(); i++)
            numbers.add(activity.adapter.getItem(i).getPartNumber());
        return numbers;
    }

    @Test
    public void searchShowsRowsWithTheirImage() {
        search("LM358");
        // LM358 matches two parts, fewer than a page.
        assertEquals(2, activity.adapter.getCount());
        layOut(0);
        PartRowViews row = (PartRowViews) activity.listView.getChildAt(0).getTag();
        assertEquals("LM358DR", row.partNameView.getText().toString());
        assertEquals("Texas Instruments", row.manNameView.getText().toString());
        assertEquals("Dual op amp, low power, 3-32 V, SMD", row.descView.getText().toString());
        // The exact price text, including its trailing period and spaces, is checked so the row's
        // formatting stays fixed.
        assertEquals("$0.420.  ", row.priceView.getText().toString());
        assertEquals("12500 In stock", row.availabilityView.getText().toString());
        assertEquals(R.drawable.rohs_eu, shadowOf(row.euRohsView.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.rohs_china, shadowOf(row.cnRohsView.getBackground()).getCreatedFromResId());
        // the image the stand-in served for the part (a 32 px PNG), drawn in the row once loaded
        BitmapDrawable image = (BitmapDrawable) row.smallImageView.getDrawable();
        // This is the same object as the one in the shared drawable map under the item's image
        // key, so the row draws the cached drawable.
        assertSame(BaseActivity.getDrawableMap().get(activity.adapter.getItem(0).getSmallImage()), image);
        assertEquals(32, image.getBitmap().getWidth());
        assertEquals(View.VISIBLE, row.smallImageView.getVisibility());
    }

    @Test
    public void shortQueryAsksForMoreAndUnknownOneShowsServiceMessage() {
        search("ab");
        // A two-character query is refused before any request, and the alert names the minimum.
        assertEquals("Minimum number of characters for a search: 3",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No adapter was set, so the short query never reached the list.
        assertNull(activity.adapter);

        search("xyzzy");
        // An unknown query brings the error dialog with the service's message, while the adapter
        // is set but empty.
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Error");
        assertEquals("No results were found for xyzzy.",
                ((TextView) error.getDialog().findViewById(R.id.errorDialogOKTextView)).getText().toString());
        assertEquals(0, activity.adapter.getCount());
        // The list is hidden and the empty text is shown in its place.
        assertEquals(View.GONE, activity.listView.getVisibility());
        assertEquals(View.VISIBLE, activity.mEmptyText.getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheRestAndDropsTheFooter() {
        search("smd");
        // The first page holds 20 rows, and the footer shows that more may follow.
        assertEquals(20, activity.adapter.getCount());
        assertEquals(View.VISIBLE, activity.footerView.getVisibility());

        layOut(20); // 21 parts: the last row alone on the next page
        assertEquals(21, activity.adapter.getCount());
        assertEquals(View.GONE, activity.footerView.getVisibility());
        List<String> shown = shownPartNumbers(activity);
        // Selecting the end again must not fetch a repeat page. The list stays the same, and its
        // 21 part numbers are all distinct.
        layOut(21);
        assertEquals(shown, shownPartNumbers(activity));
        assertEquals(21, new java.util.HashSet<String>(shown).size());
    }

    @Test
    public void screenResumesWithAProfileWithoutUserType() {
        ((App) App.getAppContext()).getUserProfile().setUserType(null);
        search("LM358");
        screen.pause().resume();
        assertEquals(2, activity.adapter.getCount());
    }

    @Test
    public void newSearchAfterASmallOneShowsAFullFirstPage() {
        search("LM358");
        // A two-row result adds no footer, and the next search must still fill a full page of 20.
        assertEquals(0, activity.listView.getFooterViewsCount());
        search("smd");
        assertEquals(20, activity.adapter.getCount());
    }

    @Test
    public void rowImagesRegisterTheScreenOnceUntilItIsDestroyed() throws Exception {
        // Clearing the shared map means the row's image is not already cached when the row asks
        // for it.
        BaseActivity.getDrawableMap().clear();
        search("LM358");
        layOut(0);
        // notifiables is a private static list read by reflection, which is why get takes null.
        Field notifiables = ImageLoader.class.getDeclaredField("notifiables");
        notifiables.setAccessible(true);
        // The screen appears exactly once, not once per row or per load.
        assertEquals(1, Collections.frequency((List<?>) notifiables.get(null), activity));
        screen.destroy();
        // Destroying the screen removes it, so the loader keeps no reference to the destroyed
        // activity.
        assertEquals(0, Collections.frequency((List<?>) notifiables.get(null), activity));
    }

    @Test
    public void errorDialogKeepsItsMessageWhenTheScreenIsRecreated() {
        search("xyzzy");
        // recreate replaces the activity, so the field is updated to read the new one's fragments.
        activity = screen.recreate().get();
        TestSupport.idle();
        DialogFragment error = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Error");
        assertEquals("No results were found for xyzzy.",
                ((TextView) error.getDialog().findViewById(R.id.errorDialogOKTextView)).getText().toString());
    }

    @Test
    public void searchWorksAgainAfterTheServiceAnsweredAnErrorStatus() throws Exception {
        // The service is stopped to free its port for a server that answers every /service request
        // with 503.
        PartsService.stop();
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", PartsService.PORT), 0);
        busy.createContext("/service", ex -> {
            // 4 is the byte length of the "busy" body written below.
            ex.sendResponseHeaders(503, 4);
            ex.getResponseBody().write("busy".getBytes());
            ex.close();
        });
        busy.start();
        // This search gets the 503 reply.
        search("LM358");
        busy.stop(0);
        // The normal service starts again on the same port.
        TestSupport.service();
        search("LM358");
        // Two rows mean the earlier error reply left the screen able to search again.
        assertEquals(2, activity.adapter.getCount());
    }
}
