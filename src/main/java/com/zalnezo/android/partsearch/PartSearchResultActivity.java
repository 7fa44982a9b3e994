/*
 * Shows part search results in a list that grows page by page, and lets the user refine them
 * through a separate screen. A query from the search view or a suggestion intent reaches
 * getSearchResults, which sends the token, a row range, the JSON of the filter selections and the
 * sort key to the "doPartSearch" service. Each good reply is stored in result and passed to
 * showResults. The scroll listener then moves from forward and asks for the next page. Shared
 * state in the application object holds filter selections, sort pairs and downloaded filters. The
 * fields from, resultsTotalCount and loadingMore control paging and must be reset together by
 * resetForNewSearch.
 */
package com.zalnezo.android.partsearch;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.SearchView;
import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.account.AccountActivity;
import com.zalnezo.android.commons.SearchResultActivity;
import com.zalnezo.android.partsearch.listviewadapter.PartSearchArrayAdapter;
import com.zalnezo.android.partsearch.util.Util;
import com.zalnezo.android.util.AlertDialogHelper;
import com.zalnezo.android.util.ClientInfo;
import com.zalnezo.android.util.Constants;
import com.zalnezo.android.util.FilterKeyUtil;
import com.zalnezo.android.util.Logger;
import com.zalnezo.android.util.StringUtils;
import com.zalnezo.android.util.images.ImageLoader;
import com.zalnezo.android.util.json.JsonWSCaller;
import com.zalnezo.android.util.paging.PageCalcHelper;
import com.zalnezo.cloud.mws.dto.KeyValuePair;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchReturn;
import com.zalnezo.cloud.mws.dto.partSearch.SearchFilterReturn;
import com.zalnezo.cloud.mws.dto.partSearch.SearchSortReturn;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.widget.ListView;
import org.holoeverywhere.widget.TextView;

/**
 * Fills in the search-result hooks of SearchResultActivity for PartSearchReturn replies. Besides
 * the view fields, these fields hold the paging position, the server total and the flags that
 * decide when a request or a filter download may start.
 */
public class PartSearchResultActivity extends SearchResultActivity<PartSearchReturn> {

	private TextView listHeader;
	ListView listView;
	/**
	 * True until filters have been downloaded for the current query. While true, showFilters
	 * fetches filters again instead of reopening the refine screen with the stored ones.
	 * onQueryTextSubmit sets it back to true.
	 */
	boolean newSearch = true;

	/**
	 * Total row count from the server's last good reply. It is 0 after a reset or a failed search,
	 * which stops the scroll listener from paging.
	 */
	int resultsTotalCount = 0;
	/**
	 * Set while a page request or the refine flow is running, so that onScroll cannot start a
	 * second request. Cleared by showResults, by a refine screen closed without a search, and by a
	 * failed filter download.
	 */
	boolean loadingMore = false;

	PartSearchArrayAdapter adapter = null;
	MenuItem mFilterIcon;
	SearchView searchView;

	/**
	 * Index of the first row to request, counting from 1. The scroll listener moves it forward and
	 * resetForNewSearch puts it back to 1.
	 */
	int from = 1;
	TextView mEmptyText;
	ImageView mLogoImageView;
	/**
	 * Sent as the sort parameter. It can become null from the refine result, which the request
	 * builder replaces with "".
	 */
	private String sortBy = "";

	View footerView;

	/**
	 * Drops every refinement from the shared application state and the header text.
	 * onQueryTextSubmit relies on this, so a typed query always starts unfiltered and unsorted.
	 */
	private void clearRefines() {
        mainApplication.getFilterSelections().clear();
		filteredBy = "";
        mainApplication.getKeyValuePairs().clear();
        mainApplication.setQuery("");
	}

	/**
	 * Handling intent data
	 */
	private void handleIntent(Intent intent) {
		if (isAutoCompletePressed(intent)) {
			// handle action when user selects a suggestion
			// A suggestion that starts the screen arrives in onCreate, before the options menu has
			// made the search view.
			Uri data = intent.getData();
			if (searchView != null)
				searchView.setQuery(data.toString(), false);
			// The suggestion's data URI string becomes the query, and the search runs even when no
			// search view exists yet.
			onQueryTextSubmit(data.toString());
			if (searchView != null)
				searchView.clearFocus();
		}
	}

	private void hideEmptyTextAndLogo(boolean hide) {
		if (hide) {
			mEmptyText.setVisibility(View.GONE);
			mLogoImageView.setVisibility(View.GONE);
		} else {
			mEmptyText.setVisibility(View.VISIBLE);
			mLogoImageView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the views and their listeners. onCreate calls it before handleIntent, because a
	 * suggestion search needs listView to exist.
	 */
	private void init() {
		setContentView(R.layout.part_search_result);

		listView = (ListView) findViewById(R.id.listViewTest);
		mEmptyText = (TextView) findViewById(R.id.Empty);
		mLogoImageView = (ImageView) findViewById(R.id.logo);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Fires only when the last row is on screen, the list is not empty, the server
				// reported more rows than are loaded (the list's count less its footer), and no
				// request is already running. onScroll
				// fires repeatedly, so the loadingMore guard is what stops duplicate page
				// requests.
				int lastInScreen = firstVisibleItem + visibleItemCount;
				if ((lastInScreen == totalItemCount)
						&& (lastInScreen != 0)
						&& (totalItemCount - listView.getFooterViewsCount() < resultsTotalCount)
						&& !loadingMore ) {
					// enable loading more
					Logger.error("LOAD MORE", "Should do Loading");
					// The next start is one past the end index that PageCalcHelper gives for the
					// current start and the number of list rows.
					int lastFrom = PageCalcHelper.getToIndex(from, totalItemCount);
					lastFrom++;
					
					from = lastFrom;
					getSearchResults();
				}

			}
		});

		listHeader = (TextView) findViewById(R.id.headerTextView);
		LayoutInflater inflater = (LayoutInflater) getSystemService( Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent. It is added to the list once here and then shown, hidden or
		// removed by addPaging.
		footerView = inflater.inflate(R.layout.listfooter, null, false);
		listView.addFooterView(footerView);
		// Keeps the footer list adapter even with no footer, so addPaging can add it back.
		listView.setForceHeaderListAdapter(true);
		footerView.setVisibility(View.GONE);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The footer row comes straight after the adapter's rows, so its position equals
            // adapter.getCount(). A tap on it is ignored.
            private boolean isFooterOrHeaderView(int itemIndex) {
                return itemIndex == adapter.getCount();
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemIndex, long id) {
                if (adapter != null) {
                    if (!isFooterOrHeaderView(itemIndex)) {
                        PartSearchResult partResult = adapter.getItem(itemIndex);
                        if (partResult != null) {
                            Util.showPartDetails(
                                           PartSearchResultActivity.this, partResult, itemIndex);
                        } else
                            Logger.error("ListView Click", "partResult is null");
                    }
                } else {
                    Logger.error("ListView Click", "adapter is null");
                }
            }
        });
	}
	
	/**
	 * A chosen suggestion arrives as ACTION_VIEW with its text in the data URI. A typed query goes
	 * through onQueryTextSubmit instead.
	 */
	private boolean isAutoCompletePressed(Intent intent) {
		return Intent.ACTION_VIEW.equals(intent.getAction());
	}

	/**
	 * mFilterIcon stays null until onPrepareOptionsMenu runs, so any call before that does
	 * nothing.
	 */
	final void showFiltersIcon(boolean visibilityFlag) {
		if (mFilterIcon != null)
			mFilterIcon.setVisible(visibilityFlag);
	}

	/**
	 * For example, a total of 15 removes the footer, while a total of 50 puts it back if it is
	 * missing. The second block then shows the spinner only when the total goes past the end index
	 * of the current page.
	 */
	@Override
	protected void addPaging() {				
		// Below 20 total results the footer is removed from the list, and added back for a later
		// search with 20 or more.
		if(resultsTotalCount<20)
		{
			listView.removeFooterView(footerView);		
			
		}
		else
		{
            if (listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
                footerView.setVisibility(View.VISIBLE);
            }
            View v = footerView.findViewById(R.id.footerProgressBar);
			v.setVisibility(View.VISIBLE);
		}
		
		if(this.resultsTotalCount>PageCalcHelper.getToIndex(this.from, this.resultsTotalCount)){
			View progress = footerView.findViewById(R.id.footerProgressBar);
			progress.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
		}
		else
		{
			View progress = footerView.findViewById(R.id.footerProgressBar);
			progress.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void cancelLogin() {
		hideLoadingDialog();
		mainApplication.setSessionActive(false);
	}

	/**
	 * A reply fails when it is null, or its array for this result type is null, or it has any
	 * status set. For a status, the first "%@" in its message is replaced with the token, so "No
	 * parts for %@" with the token "abc" reads "No parts for abc". A failure shows a dialog and
	 * returns false.
	 */
	@Override
	public boolean checkResult(PartSearchReturn result,
			SearchResultActivity.SearchResultType resultType) {
		if (result == null
				|| (((resultType == SearchResultActivity.SearchResultType.SEARCH_RESULT) ? result
						.getPartSearchResults() == null : result
						.getAutoCompleteResult() == null))
				|| result.getStatus() != null) {

			String message;
			if (result != null && result.getStatus() != null) {
				String key = "%@";
				message = StringUtils.replaceFirst(result.getStatus().getMessage(), key, searchToken);
			} else
				message = getResources().getString(
						R.string.connection_lost);

			AlertDialogHelper.showErrorDialog(this, "Search", message);
            return false; // error
		}
		return true; // ok
	}

	@Override
	public void doPostSearch() {
		if (searchView != null)
			searchView.clearFocus();
		setUserProfile(Util.cloneUserProfileReturn(mainApplication.getUserProfile()));		
	}

	/**
	 * Tokens shorter than 3 characters are rejected: "ab" fails and "abc" passes. The alert
	 * appears only when showMessage is set.
	 */
	@Override
	public boolean doValidation(boolean showMessage) {
		String errorTitle = "Search";
		if (searchToken.length() < 3) {
			if (showMessage) {
				String message = getResources().getString(
						R.string.part_more_than) + " 3";
				AlertDialogHelper.showAlertDialog(this, errorTitle, message, "");
			}
			return false;
		}

		return true;
	}
	
	/**
	 * Each page is appended to the rows already in the adapter, and this is how scrolling builds
	 * up the list. Only resetForNewSearch or an empty result clears it. An empty result also hides
	 * the list and shows the empty text and logo.
	 */
	@Override
	public void draw(Boolean nothingFound) {		
		if (nothingFound) {			
			adapter.clear();
			adapter.notifyDataSetChanged();			
			listView.setVisibility(View.GONE);
			hideEmptyTextAndLogo(false);
		}
		else {			
			adapter.append(Arrays.asList(result.getPartSearchResults()));
			listView.setVisibility(View.VISIBLE);
			hideEmptyTextAndLogo(true);
		}		
	}
	
	@Override
	public void getSearchResults() {
	    // Set before the request starts, so the repeated onScroll callbacks cannot queue the same
	    // page twice.
	    loadingMore = true;
		
		JsonWSCaller<PartSearchReturn> caller = new JsonWSCaller<PartSearchReturn>(
				this, PartSearchReturn.class, "doPartSearch", true) {
			@Override
			protected void onPostExecute(
					PartSearchReturn searchResult) {				
				super.onPostExecute(searchResult);
				if (checkResult(
						searchResult,
						SearchResultActivity.SearchResultType.SEARCH_RESULT)) {										

					result = searchResult;
					Logger.info("Part search activity", " SEARCH_RESULT count = " + result.getPartSearchResults().length);
					resultsTotalCount = parseTotalCount(result.getTotalCount());
					showResults(false);
					showFiltersIcon(true);

				} else {

					// With the total at 0, paging stops. The refine icon is hidden only when no
					// filter is applied, so a filtered search that finds nothing can still be
					// refined again.
					resultsTotalCount = 0;

					result = null;
					Logger.info("Part search activity", " resultsTotalCount = " + resultsTotalCount);
					showResults(true);
					if (filteredBy.equals(""))
						showFiltersIcon(false);

				}

				hideLoadingDialog();

			}
		};

		String jsonFilters = null;

        // This loop only logs the selections. The request uses the JSON below.
        Map<String, Set<String>> map = mainApplication.getFilterSelections();
		for (String key : map.keySet()) {
			Logger.debug("map", "key:" + key);
			Set<String> valueSet = map.get(key);
			for (String value : valueSet) {
				Logger.debug("map", "    value: " + value);
			}
		}

		// Gson writes the map of filter key to value set as a JSON object of arrays, for example
		// {"Brand":["A","B"]}.
		jsonFilters = new Gson().toJson(mainApplication.getFilterSelections());
		Logger.info("Part search activity", " json filters = " + jsonFilters);
		
		List<Object> list = new ArrayList<Object>();
		list.add(searchToken);
		list.add(String.valueOf(from));
		// The end index comes from the current start and the last known total. On a first search
		// the total is 0 after resetForNewSearch.
		list.add(String.valueOf(PageCalcHelper.getToIndex(from, resultsTotalCount)));
		list.add(String.valueOf(1));
		list.add(jsonFilters == null ? "" : jsonFilters);
		list.add(sortBy == null ? "" : sortBy);
		list.add(ClientInfo.getClientInfo(this));
		caller.setParams(list);
		caller.execute(new Context[] { this });

		
	}

	@Override
	public void notifyFailure(String payload) {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		Logger.info("part search", "before search with filters first");
		// Request code 10 is the refine screen that showFilters opens. On OK, its filter header
		// text and sort key replace the current ones and the search runs again.
		if (requestCode == 10
				&& resultCode == Activity.RESULT_OK) {
			filteredBy = resultIntent.getStringExtra("filteredBy");

			sortBy = resultIntent.getStringExtra("sortBy");
			doSearch();

		} else if (requestCode == 10)
			loadingMore = false; // no search runs, so scroll paging starts again

		searchView.clearFocus();

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		// handle search intent
		handleIntent(getIntent());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.part_search_result, menu);

		// Links the menu's search view to this activity's query callbacks and to the activity's
		// searchable config, so its suggestions come back as intents through handleIntent.
		searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
		searchView.setOnQueryTextListener(this);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));

		Util.changeSearchViewTypeface(searchView, Constants.regularTypeface);

		return true;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
		searchView.setFocusable(false);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		// While a sync is pending the account screen opens. Otherwise login is shown with
		// "doAfterLogin" as the name of its callback.
		case R.id.accountItem:
			if( mainApplication.isPendingSync() ) 
				startActivity(new Intent(getSupportActionBarContext(), AccountActivity.class));								
			else 
				showLogIn(this, "doAfterLogin");			
			return true;

		case R.id.refineItem:
			showFilters();
			return true;

		case R.id.notificationsItem:
			showNotifications();
			return true;

		case android.R.id.home:
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean showMenu = super.onPrepareOptionsMenu(menu);

		// The refine item is kept here for showFiltersIcon. It is visible only when the last reply
		// has at least one row.
		mFilterIcon = menu.findItem(R.id.refineItem);

		if (result != null && result.getPartSearchResults() != null
				&& result.getPartSearchResults().length > 0)
			showFiltersIcon(true);
		else
			showFiltersIcon(false);

		return (showMenu);
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		super.onQueryTextChange(newText);
		return true;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		// After the base handler runs, refinements are cleared and the header is hidden. newSearch
		// forces a new filter download, and the token is saved as a recent query before the search
		// starts.
		super.onQueryTextSubmit(query);

		clearRefines();
		setupHeader(filteredBy);
		newSearch = true;
		App.addRecentQuery(searchToken);
		return doSearch();
	}

	@Override
	public boolean onSearchRequested() {
		return doSearch();
	}

	@Override
	public void refresh() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
	}

	/**
	 * Runs the current query again only when the last reply had rows. It goes through
	 * onQueryTextSubmit, so any refinements are dropped.
	 */
	@Override
	public void refreshFromServer() {
		if (result != null && result.getPartSearchResults() != null
				&& result.getPartSearchResults().length > 0) {
			onQueryTextSubmit(searchToken);
		}
	}
	
	@Override
	public void resetForNewSearch() {
		ImageLoader.cancelObsoleteTasks();
		if (adapter != null) {
			adapter.clear();
			adapter.notifyDataSetChanged();

		}

		// The drawable cache is emptied once it holds more than 300 entries. Any failure while
		// doing so is only logged.
		try {
			if (getDrawableMap().size() > 300)
				getDrawableMap().clear();
		} catch (Exception ex) {
			Logger.error(getClass().getSimpleName(), "drawable map clearing exception:" + ex.getMessage());
		}

		// The next search starts again at row 1, its first page not bounded by the last total.
		// Nulling the adapter makes setupAdapter build a fresh one.
		from = 1;
		resultsTotalCount = 0;
		adapter = null;
	}

	@Override
	public void setupAdapter() {
		// Builds an adapter only when none exists, which is after construction or after
		// resetForNewSearch. Later pages reuse it.
		if (adapter == null) {
			adapter = new PartSearchArrayAdapter(this);
			setupHeader(filteredBy);
			listView.setAdapter(adapter);
		}
	}

	@Override
	protected void setupHeader(String txt) {
		// A null or empty text hides the header, and any other text is shown.
		if (txt == null || txt.length() <= 0) {
			listHeader.setVisibility(View.GONE);
		} else {
			listHeader.setText(txt);
			listHeader.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Opens the refine screen. After a new query it first downloads the filters, then the sorts,
	 * and only then starts the screen with request code 10. Otherwise it reopens the screen at
	 * once with the filters already stored. Nothing happens while result is null.
	 */
	public void showFilters() {

	    // Scroll paging is held off until the next showResults call, or until the refine screen
	    // returns without a search or the filter download fails.
	    loadingMore = true;		
		ImageLoader.cancelObsoleteTasks();

		final JsonWSCaller<SearchFilterReturn> caller = new JsonWSCaller<SearchFilterReturn>(
				this, SearchFilterReturn.class, "getSearchFilters", true) {

			Intent refineIntent = new Intent(PartSearchResultActivity.this,
					RefineActivity.class);

			private void getSorts() {
				JsonWSCaller<SearchSortReturn> sortsCaller = new JsonWSCaller<SearchSortReturn>(
						PartSearchResultActivity.this, SearchSortReturn.class, "getSearchSorts", false) {
					@Override
					protected void onPostExecute(
							SearchSortReturn sortResult) {
						super.onPostExecute(sortResult);

						List<KeyValuePair> values = new ArrayList<KeyValuePair>();
						if (sortResult != null && sortResult.getSortData() != null) {
							values = sortResult.getSortData();							
							mainApplication.setKeyValuePairs(values);
						}
						
						// The refine screen opens whether or not sorts arrived. The shared pairs
						// are replaced only when sort data came back.
						startActivityForResult(refineIntent, 10);

					}

				};

				List<Object> list = new ArrayList<Object>();
				list.add(searchToken);
				list.add(ClientInfo.getClientInfo(PartSearchResultActivity.this));
				sortsCaller.setParams(list);
				sortsCaller.execute(new Context[] { PartSearchResultActivity.this });

			}

			@Override
			protected void onPostExecute(
					SearchFilterReturn filtersResult) {
				super.onPostExecute(filtersResult);
				if (filtersResult != null && filtersResult.getFilterData() != null) {
					Map<String, List<String>> filterDataFromService = filtersResult.getFilterData();
					List<String> sortedKeys = FilterKeyUtil.sortedKeys(filterDataFromService);
					// A LinkedHashMap keeps the key order from FilterKeyUtil.sortedKeys.
					// Values are looked up by the original key but stored under the converted key.
					LinkedHashMap<String,List<String>> orderedFilterData = new LinkedHashMap<String,List<String>>();
					for(String key : sortedKeys){
					    // For each key in sorted order, the value is read with the service key but
					    // stored under the key with its leading digits stripped.
					    orderedFilterData.put(FilterKeyUtil.stripLeadingDigits(key), filterDataFromService.get(key));
					}
					filtersResult.setFilterData(orderedFilterData);
	                mainApplication.setSearchFilter(filtersResult);
					// With the filters now stored, the next refine request reuses them until a new
					// query is submitted.
					newSearch = false;
					getSorts();

				} else {
					String errorTitle = getResources().getString(R.string.errorTitle);
					String errorMsg = getErrorMessage();
					AlertDialogHelper.showErrorDialog(PartSearchResultActivity.this, errorTitle, errorMsg);
					loadingMore = false;
				}				
				hideLoadingDialog();
			}

		};

		if (result != null && result.getPartSearchResults() != null
				&& result.getPartSearchResults().length >= 0) {
			if (newSearch) {
				List<Object> list = new ArrayList<Object>();
				list.add(searchToken);
				list.add(ClientInfo.getClientInfo(this));
				caller.setParams(list);
				ImageLoader.cancelObsoleteTasks();
				caller.execute(new Context[] { this });
				Logger.info("part search activity", "downloading filters");
				showLoadingDialog();
			} else {
				Intent refineIntent = new Intent(this, RefineActivity.class);
				startActivityForResult(refineIntent, 10);
				Logger.info("part search activity", "without downloading again");
			}
		}// result != null
	}

	@Override
    public void showResults(Boolean nothingFound) {
		super.showResults(nothingFound);		
		// Clearing the flag after the base display lets scrolling ask for the next page.
		loadingMore = false;
	}

}
