/*
 * Opens part details the way a user does, through a search and a tap on the first row, then checks
 * what the details screen shows. It also checks where its links, related parts and share menu
 * lead. open builds the details activity from the intent that the search screen started. started
 * idles first so that pending clicks have posted their intents. Each started call consumes one
 * intent, so each click is paired with exactly one call. PriceRowAdapter is also tested alone,
 * with one row for each key form it knows.
 */
package com.zalnezo.android.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.partsearch.PartSearchResultActivity;
import com.zalnezo.cloud.mws.dto.KeyValuePair;

import java.util.Arrays;

import org.holoeverywhere.widget.ExpandableListView;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * A search row opens the part's details; the tabs, link rows, related parts and share menu.
 */
@RunWith(RobolectricTestRunner.class)
public class PartDetailsTest {

    /**
     * Robolectric's TabHost shadow keeps tab specs without making tab views; these let the real TabHost run.
     * robolectric.properties names them, so every run of the app has them.
     */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    /**
     * An empty shadow for TabSpec that works alongside RealTabHost, so the real TabSpec code runs.
     */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @BeforeClass
    public static void startService() {
        // One service for the whole class. Every test builds its screens against it.
        TestSupport.service();
    }

    @Before
    public void inline() {
        // Every test searches through open, so tasks run inline for all of them.
        TestSupport.runTasksInline();
    }

    /** Searches the query and taps its first row, as a user would, and opens the details it starts. */
    public static PartDetailsActivity open(String query) {
        PartSearchResultActivity search = Robolectric.buildActivity(PartSearchResultActivity.class).setup().get();
        search.onQueryTextSubmit(query);
        TestSupport.idle();
        ((ListView) search.findViewById(R.id.listViewTest)).performItemClick(null, 0, 0);
        // The details activity is built from the very intent the search started, so it gets the
        // extras the row passed.
        return Robolectric.buildActivity(PartDetailsActivity.class, started(search)).setup().get();
    }

    public static Intent started(Activity activity) {
        TestSupport.idle();
        // getNextStartedActivity removes the intent it returns, so repeated calls see later
        // intents in order. It returns null when nothing was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View parent, int id) {
        // Assumes the id is present under parent and is a TextView.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void searchRowOpensDetailsWithFilledTabs() {
        PartDetailsActivity details = open("LM358DR");

        assertEquals("Part #1: LM358DR", details.getSupportActionBar().getTitle());
        View summary = details.findViewById(R.id.summary);
        assertEquals("LM358DR", text(summary, R.id.partNameView));
        assertEquals("Texas Instruments", text(summary, R.id.manNameView));
        TabHost tabs = (TabHost) details.findViewById(R.id.tabhost);
        // Three tabs are made by the real TabHost, and the details tab is current on open.
        assertEquals(3, tabs.getTabWidget().getTabCount());
        assertEquals("DETAILS_tag", tabs.getCurrentTabTag());
        ListView prices = (ListView) details.findViewById(R.id.pricingListView);
        assertEquals(16, prices.getAdapter().getCount()); // two sources: from, in, multiples, 4 breaks, break row
        // Row 0 is the first source's location row, which joins the key's label and the value into
        // one text.
        assertEquals("Ships from Main warehouse, Dallas, US", text(details.pricingAdapter.getView(0, null, prices), R.id.pdPriceSource));
        ExpandableListView extras = (ExpandableListView) details.findViewById(R.id.partDetailsExtrasList);
        assertEquals(4, details.extrasAdapter.getGroupCount());
        // Group 3 holds the parameters. Its title is indented with leading spaces, ends with the
        // count of 11 entries, and starts expanded.
        assertEquals("      Details (11)", text(details.extrasAdapter.getGroupView(3, true, null, extras), R.id.detailsGroupTitle));
        assertTrue(extras.isGroupExpanded(3));
        assertEquals("MCP6002-I/SN", details.recommendedAdapter.getItem(0).getPartNumber());
        // Each tab has content here, so all three empty views stay hidden.
        for (int id : new int[] { R.id.emptyPriceTab, R.id.emptyParametricTab, R.id.emptyRelatedTab })
            assertEquals(View.GONE, details.findViewById(id).getVisibility());
    }

    /** The visible texts of a price row: multiple | source | left | right | spacer, "-" for a hidden view. */
    private static String shown(View row) {
        StringBuilder s = new StringBuilder();
        for (int id : new int[] { R.id.pdPriceMultiple, R.id.pdPriceSource, R.id.pdPriceLeft, R.id.pdPriceRight, R.id.pdPriceEmpty }) {
            TextView view = (TextView) row.findViewById(id);
            // A hidden view yields "-", so the string shows which view a row used, not just its
            // text.
            s.append(view.getVisibility() == View.VISIBLE ? view.getText() : "-").append('|');
        }
        return s.toString();
    }

    @Test
    public void priceRowKeyFormsPickTheirViews() {
        PartDetailsActivity details = open("LM358DR");
        PriceRowAdapter adapter = new PriceRowAdapter(details);
        // Each entry is a key, a value and the expected shown() string. A key with <<PRC>> puts
        // its label before the value: "multiples" with 5 gives "Sold in multiples of 5." in the
        // multiple view. A plain number is a quantity break, with 100 on the left and $0.30 on the
        // right. Keys starting with "-" select fixed layouts, and "-break" only makes the spacer
        // visible, with empty text.
        String[][] rows = { { "location<<PRC>>Ships from", "Main warehouse", "-|Ships from Main warehouse|-|-|-|" },
                { "ships<<PRC>>Ships in", "1 day", "-|Ships in 1 day|-|-|-|" },
                { "multiples<<PRC>>Sold in multiples of", "5", "Sold in multiples of 5.|-|-|-|-|" },
                { "100", "$0.30", "-|-|100|$0.30|-|" },
                { "pipeline<<PRC>>On order", "2500", "-|-|On order|2500|-|" },
                { "-pipelinehidden", "due in 8 weeks", "-|-|-|due in 8 weeks|-|" },
                { "-noquantity", "Price on request", "-|-|Price on request|-|-|" },
                { "-break", "", "-|-|-|-||" } };
        // Each pair is appended as its own list, in order, so adapter position i is rows[i].
        for (String[] row : rows)
            adapter.append(Arrays.asList(new KeyValuePair(row[0], row[1])));
        for (int i = 0; i < rows.length; i++)
            assertEquals(rows[i][0], rows[i][2], shown(adapter.getView(i, null, null)));
    }

    @Test
    public void emptySectionsShowTheirEmptyViews() {
        // This part has no prices, parameters or related parts, so every empty view shows.
        PartDetailsActivity empty = open("MC14011BCP");
        for (int id : new int[] { R.id.emptyPriceTab, R.id.emptyParametricTab, R.id.emptyRelatedTab })
            assertEquals(View.VISIBLE, empty.findViewById(id).getVisibility());

        PartDetailsActivity noExtras = open("LM358P");
        assertEquals(1, noExtras.extrasAdapter.getGroupCount()); // no designs, videos or training: parameters only
        // One parameters group is enough to keep the parametric empty view hidden.
        assertEquals(View.GONE, noExtras.findViewById(R.id.emptyParametricTab).getVisibility());
    }

    @Test
    public void linkRowsOpenTheirUrls() {
        PartDetailsActivity details = open("LM358DR");
        ExpandableListView extras = (ExpandableListView) details.findViewById(R.id.partDetailsExtrasList);
        // Child 7 of group 3 is the datasheet row, and its PDF icon opens the datasheet link.
        View datasheet = details.extrasAdapter.getChildView(3, 7, false, null, extras);
        assertEquals("Datasheet", text(datasheet, R.id.parametricTitle));
        datasheet.findViewById(R.id.pdfIcn).performClick();
        assertEquals("http://parts.acme.example/datasheets/lm358dr.pdf", started(details).getDataString());
        // The add-to-cart button opens the part's page, the same link the share text carries
        // below.
        details.findViewById(R.id.addToCartBtn).performClick();
        String link = "http://parts.acme.example/parts/texas-instruments/lm358dr";
        assertEquals(link, started(details).getDataString());
        // Group 0 is expanded so that its children take list positions. Flat position 2 is child 1
        // of group 0: header at 0, child 0 at 1, child 1 at 2.
        extras.expandGroup(0);
        extras.performItemClick(details.extrasAdapter.getChildView(0, 1, true, null, extras), 2, 0);
        assertEquals("http://parts.acme.example/designs/lm358-charger", started(details).getDataString());

        // A fresh MenuBuilder lets the activity inflate its menu without a real action bar.
        MenuBuilder menu = new MenuBuilder(details);
        details.onCreateOptionsMenu(menu);
        menu.findItem(R.id.sendEmail).getActionProvider(); // the share provider hands its intent to its history model
        Intent share = TestSupport.sharedIntent(details);
        assertEquals("LM358DR for Texas Instruments", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // The share text is a newline followed by the part link.
        assertEquals("\n" + link, share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        assertEquals(View.GONE, open("MCP6002").findViewById(R.id.addToCartBtn).getVisibility()); // out of stock: status "1"
    }

    @Test
    public void relatedPartsOpenTheirOwnDetails() {
        PartDetailsActivity details = open("LM358DR");
        ListView recommended = (ListView) details.findViewById(R.id.RecommendedList);
        recommended.performItemClick(null, 1, 0); // row 0 is the header
        assertEquals("1005", started(details).getStringExtra("partId"));
        // Row 1 is a strip of related parts. Child 1 of the scroll view's content is the second
        // part, which opens 1004.
        ViewGroup strip = (ViewGroup) details.recommendedAdapter.getView(1, null, recommended);
        ((ViewGroup) ((ViewGroup) strip.findViewById(R.id.relatedScrollView)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("1004", started(details).getStringExtra("partId"));

        details.refreshFromServer(); // as after a login or a new alert: the tabs are bound again
        TestSupport.idle();
        // getHeaderViewsCount is the first item's position whatever headers the rebind left. That
        // item must still open 1005, as before the refresh.
        recommended.performItemClick(null, recommended.getHeaderViewsCount(), 0);
        assertEquals("1005", started(details).getStringExtra("partId"));
    }
}
