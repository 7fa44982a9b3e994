/*
 * A search-suggestions content provider that extends the recent-suggestions provider and fills
 * suggestion rows from one of two sources: the app's stored recent queries or a remote
 * autocomplete call. query reads the typed text from selectionArgs. Below three trimmed characters
 * it filters a sorted copy of App.getRecentQueries(). Otherwise getResultFromService builds the
 * positional parameters with createParams, calls the "doAutoComplete" web service, and checkResult
 * decides whether the returned autocomplete data becomes rows. The static UriMatcher, used by
 * getType, accepts the suggest query path with or without one trailing segment.
 */
package com.zalnezo.android.partsearch.suggestions;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.commons.SearchResultActivity.SearchResultType;
import com.zalnezo.android.util.ClientInfo;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchReturn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AutoCompleteProvider extends SearchRecentSuggestionsProvider {
	public final static String AUTHORITY = "com.zalnezo.android.partsearch.suggestions.AutoCompleteProvider";
    /**
     * Passed with AUTHORITY to setupSuggestions so the base provider records past queries.
     */
    public final static int MODE = DATABASE_MODE_QUERIES;
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/search");
    private static final int SEARCH_SUGGEST = 1;
    private static final UriMatcher uriMatcher;
    
    // drawable resource ids of the search and recent-query icons
    private final String iconSearchResId = Integer.toString(R.drawable.ic_suggest_search);
    private final String iconRecentResId = Integer.toString(R.drawable.ic_suggest_recent);
    /**
     * Column names of every row in the returned cursor: row id, display text, intent data and icon
     * resource id.
     */
    final String ID = "_ID";
    final String TEXT1 = SearchManager.SUGGEST_COLUMN_TEXT_1;
    final String ICON = SearchManager.SUGGEST_COLUMN_ICON_1;
    final String DATA = SearchManager.SUGGEST_COLUMN_INTENT_DATA;
    
    static {
    	// Both the bare suggest path and the suggest path plus one segment map to SEARCH_SUGGEST;
    	// anything else is NO_MATCH and makes getType throw.
    	uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
    }

    /**
     * The base recent-suggestions provider must be configured with authority and mode before it
     * serves queries, so this happens in the constructor.
     */
    public AutoCompleteProvider() {
        setupSuggestions(AUTHORITY, MODE);
    }
    
    /**
     * The service reads these by position: query text, category id, then client info.
     */
    private List<Object> createParams(String queryText, String categoryId) {
		List<Object> params = new ArrayList<Object>();
		params.add(queryText);
		params.add(categoryId);
		params.add(ClientInfo.getClientInfo(App.getAppContext()));
		return params;
	}
	
    /**
     * Runs the web-service call synchronously on the thread that called query and returns its
     * parsed PartSearchReturn.
     */
    private PartSearchReturn getResultFromService(String queryText, String categoryId) {
        List<Object> params = createParams(queryText, categoryId);
        @SuppressWarnings({ "unchecked", "rawtypes" })
        JsonWSCaller<PartSearchReturn> jsonWSCaller = new JsonWSCaller(getContext(), PartSearchReturn.class, "doAutoComplete", true);
        jsonWSCaller.setParams(params);
        return jsonWSCaller.callJWS();
    }
    
    /**
     * Returns false when the result is null, when the list needed for the given type is null (part
     * results for SEARCH_RESULT, autocomplete data for any other type), or when a status is set. A
     * non-null status therefore counts as an error even if data arrived.
     */
    public boolean checkResult(PartSearchReturn result, SearchResultType type) {
    	if (result == null ||
    		(SearchResultType.SEARCH_RESULT == type && null == result.getPartSearchResults()) ||
    		SearchResultType.SEARCH_RESULT != type && null == result.getAutoCompleteResult()) {
			return false;
		}
    	if (result.getStatus() != null) {
			return false;
		}
    	return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case SEARCH_SUGGEST:
                return SearchManager.SUGGEST_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Rows are built only when this segment equals the suggest path; a URI carrying an extra
        // trailing segment yields the empty cursor.
        String criteria = uri.getLastPathSegment();
        String[] columns = new String[] {
            ID,
            TEXT1, 
            DATA, 
            ICON
            };
        MatrixCursor cursor = new MatrixCursor(columns, 1);
        if (SearchManager.SUGGEST_URI_PATH_QUERY.equals(criteria)) {
        	String query;
        	// Missing or empty selection arguments count as an empty query, which takes the
        	// recent-queries branch.
        	if (selectionArgs == null || selectionArgs.length <= 0) {
				query = "";
			} else {
				query = selectionArgs[0].trim();
			}
        	String[] additionalData = new String[0];
        	// short terms are completed from the recent queries, longer ones by the service
        	if (query.length() < 3) {
				List<String> recentQueries = new ArrayList<String>();
        		List<String> recentQueriesArrFromApp = App.getRecentQueries();
        		for (String str : recentQueriesArrFromApp) {
					recentQueries.add(str);
				}
        		// Sorting a copy keeps the list returned by App untouched.
        		Collections.sort(recentQueries);
        		int rowsNumber = recentQueries.size();
        		// The row id is the position in the sorted list, so the ids of matching rows can
        		// skip numbers.
        		for (int i = 0; i < rowsNumber; i++) {
					String recentQuery = recentQueries.get(i);
					// Case-insensitive prefix test: "LM" matches "lm317". An empty query matches
					// every recent query, and a recent query shorter than the typed text never
					// matches.
					if (recentQuery.regionMatches(true, 0, query, 0, query.length())) {
						cursor.addRow(new String[] {
			            		String.valueOf(i),
								recentQuery, 
								recentQuery,
								iconRecentResId});
					}
				}
        		return cursor;
			} else {
				// The category id is sent as "" from this path.
				PartSearchReturn result = getResultFromService(query, "");
				if (checkResult(result, SearchResultType.AUTOCOMPLETE_RESULT)) {
					if (result.getAutoCompleteResult() != null) {
						additionalData = result.getAutoCompleteResult().getAutoCompleteData();
					}
					if (additionalData != null && additionalData.length > 0) {
			            int rowsNumber = additionalData.length;
			            for (int i = 0; i < rowsNumber; i++) {
			            	cursor.addRow(new String[] {
			            		String.valueOf(i),
			            		additionalData[i], 
			            		additionalData[i],
			            		iconSearchResId});
						}
			        }
				}
			}
        }
        // Empty when the path did not match, the service result failed checkResult, or no
        // autocomplete data came back.
        return cursor;
    }	
}
