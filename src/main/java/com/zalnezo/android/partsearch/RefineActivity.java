/*
 * Lets the user pick search filters and a sort order for part search results, then hands the
 * choice back to the calling screen. onCreate loads the filter categories, sort options and saved
 * selections from the application object and binds them to FiltersBaseExpandableListAdapter. That
 * adapter's toggles and radio buttons call back into addFilterToChosenFilters,
 * removeFilterFromChosenFilters and setSortBy. Pressing Done or Up compares the working selections
 * and sort with the saved ones. If both are unchanged the result is RESULT_CANCELED; otherwise a
 * comma-separated summary of the chosen display values and the sort key go into the result intent,
 * and the application's saved state is overwritten.
 */
package com.zalnezo.android.partsearch;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.partsearch.listviewadapter.FiltersBaseExpandableListAdapter;
import com.zalnezo.android.partsearch.util.Util;
import com.zalnezo.cloud.mws.dto.partSearch.SearchFilterReturn;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.holoeverywhere.widget.ExpandableListView;

public class RefineActivity extends BaseActivity {

	List<String> filteredByTokens;
	private ExpandableListView filtersViewList;
	private FiltersBaseExpandableListAdapter expandableAdapter;
	/**
	 * Category key to its raw entries. After onCreate this is the same map object the adapter
	 * holds, so it also carries the adapter's "placeHolder" key when sorts exist.
	 */
	private Map<String, List<String>> filters = new LinkedHashMap<String, List<String>>();
	/**
	 * Working selections: searchable category to the set of chosen searchable values. They reach
	 * the application only when Done or Up is pressed with a change.
	 */
	private Map<String, Set<String>> filtersChosen = new HashMap<String, Set<String>>();
	private String sortBy = "";



	/**
	 * Joins tokens with ", " and no trailing separator, e.g. [SOIC, 5V] gives "SOIC, 5V"; an empty
	 * list gives an empty string.
	 */
	private static String collectFilteredBy(List<String> filteredByTokens) {
		String filteredBy = "";

		if (filteredByTokens.size() != 0) {
			int i = 0;
			for (String token : filteredByTokens) {

				if (i == filteredByTokens.size() - 1)
					filteredBy += token;
				else
					filteredBy += token + ", ";
				i++;
			}

		}

		return filteredBy;
	}




	/**
	 * extract filtered by tokens as string from filters
	 * an filters chosen, filter name is key and filter value is value
	 */
	private static List<String> extractFilteredBy(
			Map<String, List<String>> filters,
			Map<String, Set<String>> filtersChosen) {
		List<String> filteredByArr = new ArrayList<String>();

		// Categories and values come out in HashMap and HashSet iteration order, so the summary's
		// order is not the order in which the user made the selections.
		Set<String> categoriesChosen = filtersChosen.keySet();
		for(String category : categoriesChosen) {

			Set<String> filtersValuesChosen = filtersChosen.get(category);

			for (String filterVal : filtersValuesChosen) {
				String filteredByDisplayedVal = getDisplayedFilterValue(filters, category, filterVal);
				filteredByArr.add(filteredByDisplayedVal);
			}
		}

		return filteredByArr;
	}

	/**
	 * return the displayed value of selected filterValue 
	 * example for filtered by text
	 * in case of complex features the filter name is written between {}
	 * and their values are searched too
	 */
	private static String getDisplayedFilterValue(Map<String, List<String>> filters, String filterName, String filterVal) {
		// Scans every category; one whose key contains filterName, or any complex "{...}"
		// category, is searched for its first entry containing filterVal, and the text before that
		// entry's first ':' is kept. The outer loop never stops early, so a later match overwrites
		// an earlier one, and no match leaves an empty string. Example: chosen ("pkg", "soic")
		// finds category "Package:pkg", entry "SOIC:soic", giving "SOIC".
		String filteredBy = "";

		Set<String> filterCategories = filters.keySet();

		for (String category : filterCategories) {
			if (category.contains(filterName)) {
				
				for (String filter : filters.get(category))
					if (filter.contains(filterVal)) {
						String[] filterKeyVal = filter.split(":");
						filteredBy = filterKeyVal[0];
						break;
					}
			} else {

				// Complex categories are searched whatever filterName is, because their searchable
				// category comes from inside each entry and need not appear in the key: chosen
				// ("volt", "5") matches entry "5V:volt^5" under "{Voltage}" and gives "5V".
				if(isComplexFeature(category)){
					for (String filter : filters.get(category))
						if (filter.contains(filterVal)) {
							String[] filterKeyVal = filter.split(":");

							filteredBy = filterKeyVal[0];
							break;
						}
				}
			}
		}

		return filteredBy;
	}



	/**
	 * Builds the "filteredBy" text that is sent back with RESULT_OK.
	 */
	public static String getFilteredBy(Map<String, List<String>> filters,
			Map<String, Set<String>> filtersChosen) {

		return collectFilteredBy(extractFilteredBy(filters, filtersChosen));
	}


	/**
	 * True when the key starts with '{'. An empty string makes substring throw
	 * StringIndexOutOfBoundsException.
	 */
	public static boolean isComplexFeature(String feature) {
		return ("{".equals(feature.substring(0, 1)));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refine);

		SearchFilterReturn searchFilterReturn = mainApplication
				.getSearchFilter();

		// Filters
		if (searchFilterReturn.getFilterData().size() >= 0) {
			// The adapter adds its "placeHolder" entry to this same map object, so the category
			// loops in getDisplayedFilterValue also visit that empty entry.
			filters = searchFilterReturn.getFilterData();
			filtersViewList = (ExpandableListView) findViewById(R.id.filtersList);
			sortBy = mainApplication.getSortBy();
			expandableAdapter = new FiltersBaseExpandableListAdapter(filters,
					this, mainApplication.getKeyValuePairs(), sortBy);
			filtersViewList.setAdapter(expandableAdapter);

			// Working selections that the toggles edit. When the user leaves, they are compared
			// with the application's selections to choose between RESULT_CANCELED and RESULT_OK.
			filtersChosen = Util.copyChosenFiltersMap(mainApplication
					.getFilterSelections());
			filteredByTokens = new ArrayList<String>();

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.refine, menu);
		return true;
	}

	private void reExpandGroups(){
		// The adapter records expand and collapse events in this array, indexed by group position
		// and sized to the group count, so the array tells which groups to reopen after
		// clearFilters rebinds the list.
		boolean[] expandedGroups = expandableAdapter.getExpandedGroups();
		for(int i = 0; i < expandedGroups.length; i++){
			if(expandedGroups[i]){
				filtersViewList.expandGroup(i);
			}
		}
	}
	
	
	public void addFilterToChosenFilters(String filterName, String selectedFilter){
		// A category's set is created with its first value; adding a value that is already chosen
		// leaves the set unchanged.
		if(filtersChosen.containsKey(filterName)){
			Set<String> optionalValues = filtersChosen.get(filterName);
			optionalValues.add(selectedFilter);
		}
		else{
			Set<String> optionalValues = new HashSet<String>();
			optionalValues.add(selectedFilter);
			filtersChosen.put(filterName, optionalValues);
		}
	}
	
	public void removeFilterFromChosenFilters(String filterName, String selectedFilter){
		if(filtersChosen.containsKey(filterName)){
			Set<String> optionalValues = filtersChosen.get(filterName);
			if(optionalValues != null){
				if(optionalValues.contains(selectedFilter)){
					optionalValues.remove(selectedFilter);
					// Drops the category once its last value is removed, so undoing every toggle
					// restores a map that can equal the saved selections; a leftover empty set
					// would make that equals check fail.
					if(optionalValues.size() == 0){
						filtersChosen.remove(filterName);
					}
				}
			}
		}
	}



	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;
		// Built before the switch but used only by the Up/Done branch.
		Intent upIntent = NavUtils.getParentActivityIntent(this);
		switch (item.getItemId()) 
		{
		// Up (enabled in setupActionBar) and Done are handled the same way, so leaving by Up also
		// commits changes.
		case android.R.id.home:
		case R.id.doneFilters:

			// A cancel needs both the selections and the sort to match the saved values; a
			// difference in either one commits both.
			if (filtersChosen.equals(mainApplication
					.getFilterSelections())
					&& sortBy.equals(mainApplication.getSortBy())) {
				// you pressed the back button before making any changes
				setResult(RESULT_CANCELED, upIntent);
			} else {
				// you have chosen some filters and you pressed back button
				// or you have pressed done
				String filteredBy = getFilteredBy(filters, filtersChosen);
				setResult(RESULT_OK, upIntent);
				upIntent.putExtra("filteredBy", filteredBy);
				upIntent.putExtra("sortBy", getSortBy());
				mainApplication
				.setFilterSelections(filtersChosen);
				mainApplication.setSortBy(sortBy);
			}
			finish();
			NavUtils.navigateUpTo(this, upIntent);

			break;

		case R.id.clearFiltersBar:
			clearFilters(null);
			break;

		default:
			handled = super.onOptionsItemSelected(item);
			break;
		}

		return handled;
	}

	public void clearFilters(View view) {

		// unchecking the toggle buttons
		filtersChosen.clear();
		// Re-setting the same adapter makes the list rebuild its rows, and getChildView reads the
		// now empty filtersChosen, so every toggle is redrawn unchecked.
		filtersViewList.setAdapter(expandableAdapter);
		// Resets to the first sort, or to no sort when there are no sorts.
		sortBy = mainApplication.getKeyValuePairs().isEmpty() ? ""
				: mainApplication.getKeyValuePairs().get(0).getKey();
		// Runs after the rebind so the groups the user had open are expanded again.
		reExpandGroups();
	}

	/**
	 * Same as clearFilters; the view argument is ignored.
	 */
	public void clearFiters(View view) {
		clearFilters(null);
	}


	public List<String> getFilteredByTokens() {
		return filteredByTokens;
	}

	public Map<String, Set<String>> getFiltersChosen() {
		return filtersChosen;
	}

	public String getSortBy() {
		return sortBy;
	}

	/**
	 * Called by the adapter when a sort radio button becomes checked; the value is the sort key,
	 * not its display text.
	 */
	public void setSortBy(String sortBy) {
		this.sortBy = sortBy;
	}

	@Override
	public void refresh() {
		
	}

	@Override
	public ActionBar setupActionBar() {
		ActionBar bar = super.setupActionBar();
		// Enables the Up control, whose press arrives as android.R.id.home in
		// onOptionsItemSelected.
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle(R.string.title_activity_refine);
		return bar;
	}

	@Override
	public void refreshFromServer() {
		
	}

}
