/*
 * Robolectric tests of search suggestions, and of the screen searching a suggestion it receives as
 * a VIEW intent. suggest() queries the suggestions through the content resolver the way the search
 * view asks for them. Each test starts with the App's recent queries cleared and a search screen
 * built by a controller kept in a field, so a suggestion can be delivered later with newIntent.
 * suggest() checks every row: its text and its intent data are the same string, and its icon is
 * the drawable expected for that kind of suggestion.
 */
package com.zalnezo.android.partsearch;

import static org.junit.Assert.assertEquals;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.TestSupport;
import com.zalnezo.android.partsearch.suggestions.AutoCompleteProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Search suggestions from AutoCompleteProvider, and a picked suggestion searched by the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {

    /**
     * Kept so that newIntent reaches the same screen the test set up.
     */
    ActivityController<PartSearchResultActivity> controller;

    @BeforeClass
    public static void startService() {
        TestSupport.service();
    }

    @Before
    public void openSearchScreen() {
        TestSupport.runTasksInline();
        // Cleared before the screen is built, so queries submitted in one test never show as
        // suggestions in another.
        App.getRecentQueries().clear();
        controller = Robolectric.buildActivity(PartSearchResultActivity.class).setup();
    }

    /** The suggestions as the search view asks for them: the typed text as the selection argument. */
    private List<String> suggest(String typed, int icon) {
        // The path is SearchManager's suggestion query path under the provider's authority.
        Uri uri = Uri.parse("content://" + AutoCompleteProvider.AUTHORITY + "/" + SearchManager.SUGGEST_URI_PATH_QUERY);
        List<String> texts = new ArrayList<String>();
        // The typed text goes in as the only selection argument, against a selection of " ?";
        // try-with-resources closes the cursor.
        try (Cursor c = App.getAppContext().getContentResolver().query(uri, null, " ?", new String[] { typed }, null)) {
            while (c.moveToNext()) {
                assertEquals(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)),
                        c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
                // The icon column holds the drawable resource id written as a decimal string.
                assertEquals(String.valueOf(icon), c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_ICON_1)));
                texts.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA)));
            }
        }
        return texts;
    }

    @Test
    public void pickedServiceSuggestionIsSearched() {
        // lm35 is expected to give two part numbers from the service, LM358DR then LM358P, both
        // with the search icon.
        List<String> suggestions = suggest("lm35", R.drawable.ic_suggest_search);
        assertEquals(List.of("LM358DR", "LM358P"), suggestions);

        // Picking the second suggestion is modelled as a VIEW intent whose data is the suggestion
        // text; the screen is expected to put that text in the search view and show that single
        // part.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(suggestions.get(1))));
        TestSupport.idle();
        PartSearchResultActivity activity = controller.get();
        assertEquals("LM358P", activity.searchView.getQuery().toString());
        assertEquals(1, activity.adapter.getCount());
        assertEquals("LM358P", activity.adapter.getItem(0).getPartNumber());
    }

    @Test
    public void suggestionThatStartsTheScreenIsSearched() {
        // Here the same kind of VIEW intent starts the screen instead of arriving later.
        PartSearchResultActivity activity = Robolectric.buildActivity(PartSearchResultActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("LM358P"))).setup().get();
        TestSupport.idle();
        assertEquals(List.of("LM358P"), PartSearchTest.shownPartNumbers(activity));
    }

    @Test
    public void shortTextSuggestsRecentQueries() {
        // Four queries go into the recent history. L matches LM358 and l whatever the case, lm
        // matches only LM358, and empty text gives all four. The expected lists follow
        // case-sensitive string order, with LM358 before l, not the order the queries were
        // submitted in.
        for (String query : new String[] { "smd", "LM358", "l", "texas" })
            controller.get().onQueryTextSubmit(query);
        TestSupport.idle();
        assertEquals(List.of("LM358", "l"), suggest("L", R.drawable.ic_suggest_recent));
        assertEquals(List.of("LM358"), suggest("lm", R.drawable.ic_suggest_recent));
        assertEquals(List.of("LM358", "l", "smd", "texas"), suggest("", R.drawable.ic_suggest_recent));
    }
}
