/*
 * Robolectric tests that carry a search for "smd" through the refine screen and back. Before each
 * test, searchSmd builds the search screen and submits the query. refine() then opens the refine
 * screen from the menu, takes the intent the search screen started for result, builds a
 * RefineActivity from it and keeps that request in a field. toggle() and sort() find controls by
 * drawing rows straight from the list's adapter. press() picks a menu item and feeds the refine
 * screen's result code and intent back to the search screen. press() reads the request that
 * refine() stored, so refine() must run first in each test, and the App keeps the chosen filters
 * and sort between openings.
 */
package com.zalnezo.android.partsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ExpandableListAdapter;
import android.widget.RadioGroup;

import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;

import java.util.Arrays;
import java.util.Collections;

import org.holoeverywhere.widget.ExpandableListView;
import org.holoeverywhere.widget.TextView;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Refine a search with filters and a sort, through the search and refine screens and the stand-in's
 * filter data for "smd" (groups: 0 Manufacturer, 1 Product type, 2 {Package}, 3 EU RoHS, 4 Availability, 5 sort).
 */
@RunWith(RobolectricTestRunner.class)
public class RefineTest {

    /**
     * The search screen, built fresh before every test; press() delivers refine results to it and
     * header() reads from it.
     */
    private PartSearchResultActivity search;
    /**
     * Set by each refine() call and read by press(), whose receiveResult call needs the intent of
     * the latest request.
     */
    private IntentForResult request;

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Before
    public void searchSmd() {
        TestSupport.runTasksInline();
        // setup() takes the activity through create, start and resume, so its menu and views exist
        // before the query is submitted.
        search = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();
        search.onQueryTextSubmit("smd");
        TestSupport.idle();
    }

    private RefineActivity refine() {
        // Opens the refine screen through the same menu handler a tap would use, then idles before
        // the started intent is read.
        search.onOptionsItemSelected(new RoboMenuItem(R.id.refineItem));
        TestSupport.idle();
        // getNextStartedActivityForResult takes the intent off Robolectric's queue, so a second
        // refine() in the same test gets the second request rather than the first one again.
        request = shadowOf(search).getNextStartedActivityForResult();
        // Request code 10 is what the search screen is expected to use; press() later replies to
        // the request by its intent.
        assertEquals(10, request.requestCode);
        // Built with the search screen's own intent, so the refine screen sees exactly what the
        // search screen sent.
        return Robolectric.buildActivity(RefineActivity.class, request.intent).setup().get();
    }

    /** The toggle of the row showing this value, as the refine list draws it. */
    private static CompoundButton toggle(RefineActivity refine, int group, String shown) {
        // Each row is drawn anew with no view to reuse, so the button's checked state comes from
        // what the adapter holds; this lets a test reopen the screen and read back earlier
        // choices. Rows are matched on the trimmed filterData text, for example Texas Instruments
        // in group 0, and a value with no row fails with an AssertionError naming it.
        ExpandableListView list = (ExpandableListView) refine.findViewById(R.id.filtersList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int child = 0; child < adapter.getChildrenCount(group); child++) {
            View row = adapter.getChildView(group, child, false, null, list);
            if (((TextView) row.findViewById(R.id.filterData)).getText().toString().trim().equals(shown))
                return (CompoundButton) row.findViewById(R.id.toggleFilterButton);
        }
        throw new AssertionError("no row " + shown);
    }

    private static CompoundButton sort(RefineActivity refine, String key) {
        // The sort options are the only child of the last group, drawn as one RadioGroup whose
        // buttons carry their sort key as tag, such as price_asc or relevance; a key with no
        // button gives null, and the caller's click then fails with a NullPointerException.
        ExpandableListView list = (ExpandableListView) refine.findViewById(R.id.filtersList);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        RadioGroup sorts = (RadioGroup) adapter.getChildView(adapter.getGroupCount() - 1, 0, true, null, list);
        return (CompoundButton) sorts.findViewWithTag(key);
    }

    /** Presses a refine menu item and hands the screen's result back to the search screen. */
    private Intent press(RefineActivity refine, int item) {
        // Chosen through onOptionsItemSelected as a tap would be; both done and home are expected
        // to finish the screen, which is checked next.
        refine.onOptionsItemSelected(new RoboMenuItem(item));
        assertTrue(refine.isFinishing());
        Intent result = shadowOf(refine).getResultIntent();
        // Robolectric matches the reply to the request by its intent; the result is handed on even
        // when it is a cancel, so the cancel path reaches the search screen too.
        shadowOf(search).receiveResult(request.intent, shadowOf(refine).getResultCode(), result);
        TestSupport.idle();
        return result;
    }

    private String header() {
        TextView header = (TextView) search.findViewById(R.id.headerTextView);
        // A hidden header counts as empty, so tests compare with an empty string when no filter is
        // shown.
        return header.getVisibility() == View.VISIBLE ? header.getText().toString() : "";
    }

    /**
     * Texas Instruments plus price_asc is expected to leave five parts, cheapest first, with the
     * maker named in the header. The second half checks that reopening keeps the App's filter
     * object and redraws both choices as checked.
     */
    @Test
    public void refineFiltersAndSortsTheSearchAndOpensAgainWithoutDownloading() {
        RefineActivity refine = refine();
        toggle(refine, 0, "Texas Instruments").performClick();
        sort(refine, "price_asc").performClick();
        press(refine, R.id.doneFilters);

        assertEquals(Arrays.asList("SN74HC595DR", "LM358DR", "LM1117MPX-3.3", "MAX232DR", "TPS62160DGKR"), PartSearchTest.shownPartNumbers(search));
        assertEquals("Texas Instruments", header());

        // Taken before refine() so that assertSame can prove opening the screen again keeps the
        // same filter object and does not make a new one.
        Object filters = ((App) App.getAppContext()).getSearchFilter();
        refine = refine();
        assertSame(filters, ((App) App.getAppContext()).getSearchFilter());
        assertTrue(toggle(refine, 0, "Texas Instruments").isChecked());
        assertTrue(sort(refine, "price_asc").isChecked());
    }

    /** <shown>:<value> (availability), and <shown>:<category>^<value> under the complex {Package} group. */
    @Test
    public void valueFormsGiveCategoryAndValueSentAndShownText() {
        // Group 2 is the complex package group, and its title is expected in capitals. The shown
        // In stock is sent as instock under availability, and SOIC-8 is chosen under package. The
        // result's filteredBy joins the shown texts with a comma and a space, and only two parts
        // have both values.
        RefineActivity refine = refine();
        ExpandableListView list = (ExpandableListView) refine.findViewById(R.id.filtersList);
        View title = list.getExpandableListAdapter().getGroupView(2, false, null, list);
        assertEquals("PACKAGE", ((TextView) title.findViewById(R.id.filterCategory)).getText().toString().trim());
        toggle(refine, 4, "In stock").performClick();
        toggle(refine, 2, "SOIC-8").performClick();
        assertEquals(Collections.singleton("instock"), refine.getFiltersChosen().get("availability"));
        assertEquals(Collections.singleton("SOIC-8"), refine.getFiltersChosen().get("package"));

        Intent result = press(refine, R.id.doneFilters);
        assertEquals("In stock, SOIC-8", result.getStringExtra("filteredBy"));
        assertEquals(Arrays.asList("LM358DR", "TJA1050T"), PartSearchTest.shownPartNumbers(search));
    }

    /**
     * Toggling the same value twice leaves nothing chosen, so home then gives RESULT_CANCELED and
     * the App's selections stay empty.
     */
    @Test
    public void homeAfterTogglingOnAndOffIsCancelled() {
        RefineActivity refine = refine();
        CompoundButton ti = toggle(refine, 0, "Texas Instruments");
        ti.performClick();
        ti.performClick();
        press(refine, android.R.id.home);

        assertEquals(Activity.RESULT_CANCELED, shadowOf(refine).getResultCode());
        assertTrue(((App) App.getAppContext()).getFilterSelections().isEmpty());
        search.listView.setSelection(20); // scrolling to the end still loads the 21st part
        TestSupport.idle();
        // One item more than the position scrolled to, so paging still goes on after the cancelled
        // refine.
        assertEquals(21, search.adapter.getCount());
    }

    /** Clear redraws the list (open groups stay open) with nothing chosen and the first sort. */
    @Test
    public void clearUnchecksAllAndResetsTheSort() {
        // A filter and a sort other than the first are applied here, so that clear has choices to
        // undo on the second opening.
        RefineActivity refine = refine();
        toggle(refine, 0, "Texas Instruments").performClick();
        sort(refine, "part_number").performClick();
        press(refine, R.id.doneFilters);

        refine = refine();
        ExpandableListView list = (ExpandableListView) refine.findViewById(R.id.filtersList);
        // Expanded before clear so the next assert can show that the redraw keeps open groups
        // open.
        list.expandGroup(2);
        refine.onOptionsItemSelected(new RoboMenuItem(R.id.clearFiltersBar));
        assertTrue(list.isGroupExpanded(2));
        assertFalse(toggle(refine, 0, "Texas Instruments").isChecked());
        assertTrue(sort(refine, "relevance").isChecked());
        Intent result = press(refine, R.id.doneFilters);

        // Done after clear still gives RESULT_OK and sends relevance with no filter, so the first
        // parts come back in relevance order and the header is hidden.
        assertEquals(Activity.RESULT_OK, shadowOf(refine).getResultCode());
        assertEquals("relevance", result.getStringExtra("sortBy"));
        assertEquals(Arrays.asList("LM358DR", "STM32F103C8T6"), PartSearchTest.shownPartNumbers(search).subList(0, 2));
        assertEquals("", header());
    }

    @Test
    public void clearWithNoSortsGivesNoSort() {
        // The App's key-value pairs are emptied after the screen is open, so clear finds no first
        // sort to fall back to, and getSortBy is expected to be an empty string rather than a key.
        RefineActivity refine = refine();
        ((App) App.getAppContext()).getKeyValuePairs().clear(); // the service offered no sorts
        refine.onOptionsItemSelected(new RoboMenuItem(R.id.clearFiltersBar));
        assertEquals("", refine.getSortBy());
    }
}
