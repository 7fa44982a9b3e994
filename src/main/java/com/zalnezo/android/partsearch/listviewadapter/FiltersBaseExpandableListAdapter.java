/*
 * Feeds the refine screen's ExpandableListView with one group per filter category, holding a
 * toggle row per entry, plus a final sort group whose single row holds one radio button per sort
 * option. Groups are positions in the filters map's key order. When sorts exist, the constructor
 * adds an empty "placeHolder" key to that map, and the last position is then drawn as the sort
 * group. Each raw entry is split into a displayed text, a searchable category and a searchable
 * value. The toggles add or remove those pairs in the activity's chosen-filter map, and
 * isChosenFilter looks them up when a row is drawn.
 */
package com.zalnezo.android.partsearch.listviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.zalnezo.android.R;
import com.zalnezo.android.partsearch.RefineActivity;
import com.zalnezo.android.util.Constants;
import com.zalnezo.cloud.mws.dto.KeyValuePair;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import android.widget.BaseExpandableListAdapter;
import org.holoeverywhere.widget.RadioButton;
import org.holoeverywhere.widget.TextView;

public class FiltersBaseExpandableListAdapter extends
		BaseExpandableListAdapter implements CompoundButton.OnCheckedChangeListener {

	private List<KeyValuePair> sorts = new ArrayList<KeyValuePair>();
	private Map<String, List<String>> filters = new LinkedHashMap<String, List<String>>();// LinkedHashMap
	/**
	 * Parsed (name, searchable name) per filter key, in the same order as filters.keySet().
	 */
	List<KeyValuePair> groups = new ArrayList<KeyValuePair>();
	/**
	 * One flag per group position, set by the expand and collapse callbacks and read by the
	 * activity's reExpandGroups.
	 */
	private boolean[] expandedGroups;
	RefineActivity activity;
	private String sortBy = "";

	public FiltersBaseExpandableListAdapter(Map<String, List<String>> filters,
			RefineActivity activity, List<KeyValuePair> sorts,String sortBy) {
		this.sorts = sorts;
		this.filters = filters;
		this.activity = activity;
		this.sortBy = sortBy;
		// The placeholder is the last key only if the map keeps insertion order, and
		// isLastElementInFilters assumes the sort group sits at the last position. This is the
		// caller's map object, so the activity's map gains this key too.
		if (sorts.size()>0)
			this.filters.put("placeHolder", new ArrayList<String>());
		this.groups = createGroupsList();
		// Sized after the placeholder is added, so it matches groups.size().
		expandedGroups = new boolean[filters.size()];
	}

	private List<KeyValuePair> createGroupsList() {
		List<KeyValuePair> groups = new ArrayList<KeyValuePair>();
		Set<String> filtersKeys = filters.keySet();
		for (String key : filtersKeys) {
			groups.add(extractGroupName(key));

		}
		return groups;
	}

	private KeyValuePair extractGroupName(String key) {
		// Example: "{Voltage}" gives (Voltage, Voltage); "Package:pkg" gives (Package, pkg);
		// "Color" gives (Color, Color). Only the first two colon-separated parts are used.
		KeyValuePair val = null;

		if (RefineActivity.isComplexFeature(key)) {
			String filteredByKey = key.substring(1, key.length() - 1);
			val = new KeyValuePair(filteredByKey, filteredByKey);
		} else {
			String[] filterKeyVal = key.split(":");
			if (filterKeyVal.length > 1)
				val = new KeyValuePair(filterKeyVal[0], filterKeyVal[1]);
			else
				val = new KeyValuePair(filterKeyVal[0], filterKeyVal[0]);
		}

		return val;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();

		// The sort group: a freshly inflated RadioGroup gets every sort as a button.
		// getChildrenCount reports one child here, so this runs once each time the group's row is
		// drawn.
		if (isLastElementInFilters(groupPosition) && sorts.size() > 0) {

			convertView = inflater.inflate(R.layout.sorts_layout, null);
			RadioGroup sortsRadioGroup = (RadioGroup) convertView;
			sortsRadioGroup.setVisibility(View.VISIBLE);

			int i = 0;
			for(KeyValuePair kvp : sorts) {
				RadioButton rb = new RadioButton(activity);
				rb.setWidth(Constants.screenWidth);
				// Ids are list indexes, compared with getSelectedSort; the tag carries the sort
				// key that onCheckedChanged passes to the activity.
				rb.setId(i);
				rb.setTag(kvp.getKey());
				rb.setText(kvp.getValue());
				// The button is checked before the listener is attached, so restoring the current
				// sort does not call setSortBy.
				if (i == getSelectedSort())
					rb.setChecked(true);
				rb.setOnCheckedChangeListener(this);
				sortsRadioGroup.addView(rb);
				i++;
			}

		} else {

			// A new row is inflated each time instead of reusing convertView, so no earlier
			// listener remains on the toggle.
			convertView = inflater.inflate(R.layout.filter_row, null);
			TextView filterData = (TextView) convertView
					.findViewById(R.id.filterData);
			String filterCategory = getFilterCategoryByPosition(groupPosition);
			String[] filterKeyVal = getSplittedFilterValues(filterCategory, childPosition);

			// Shows element 0, the text before the entry's first ':'.
			filterData.setText(" " + filterKeyVal[0]);
			filterData.setTypeface(Constants.regularTypeface);

			final CompoundButton compoundButton = (CompoundButton) convertView
					.findViewById(R.id.toggleFilterButton);
			compoundButton.setTypeface(Constants.regularTypeface);
			// The checked state is set before the listener below is attached, so redrawing a row
			// does not add or remove a selection.
			if(isChosenFilter(groupPosition, childPosition)) {
				compoundButton.setChecked(true);
			} else {
				compoundButton.setChecked(false);
			}
			compoundButton
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Recomputed from the captured positions when the toggle changes; it
							// yields the same pair isChosenFilter uses, so a checked row finds its
							// value in the activity's map.
							String filterCategory = getFilterCategoryByPosition(groupPosition);
							String searchableCategory = FiltersBaseExpandableListAdapter.this.getSearchableCategory(filterCategory, groupPosition, childPosition);
							String searchableFilterValue = getSearchableFilterValue(filterCategory, groupPosition, childPosition);
							if(isChecked){
								activity.addFilterToChosenFilters(searchableCategory, searchableFilterValue);
								System.out.println("switch " + childPosition + "checked");
							}
							else{
								activity.removeFilterFromChosenFilters(searchableCategory, searchableFilterValue);
								System.out.println("switch " + childPosition + "unChecked");
							}
						}
					});
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		String[] filterKeys = filters.keySet()
				.toArray(new String[0]);
		int childrenCount = filters.get(filterKeys[groupPosition]).size();
		// Normal groups have one child per entry under their key. The sort group reports 1 because
		// all its radio buttons sit in one row.
		int res = isLastElementInFilters(groupPosition) && sorts.size() > 0 ? 1 : childrenCount;
		return res;
	}

	/**
	 * return the name of the filter by position
	 */
	final String getFilterCategoryByPosition(int groupPosition){
		// Copies the key set into an array on each call, so positions depend on the map's
		// iteration order staying the same between calls.
		String[] filterKeys = filters.keySet().toArray(new String[0]);
		String filterCategory = filterKeys[groupPosition];
		return filterCategory;
	}

	final String getSearchableCategory(String filterCategory, int groupPosition, int childPosition){
		String[] filterFeatureValAsSplittedArr = getSplittedFilterValues(filterCategory, childPosition);
		String searchableCategory;
		// Three parts means an entry such as "5V:volt^5", whose middle part "volt" replaces the
		// group's searchable name. Otherwise the group value is used, e.g. "pkg" for key
		// "Package:pkg".
		if (filterFeatureValAsSplittedArr.length == 3)
			searchableCategory = filterFeatureValAsSplittedArr[1];
		else
			searchableCategory = groups.get(groupPosition).getValue();
		return searchableCategory;
	}

	final String getSearchableFilterValue(String filterCategory, int groupPosition, int childPosition){
		String[] filterFeatureValAsSplittedArr = getSplittedFilterValues(filterCategory, childPosition);
		String searchableFilterValue;
		// The value is the part after '^' for three-part entries ("5"), and otherwise the part
		// after the first ':' ("SOIC:soic" gives "soic"; "Red" with no colon gives "Red").
		if (filterFeatureValAsSplittedArr.length == 3)
			searchableFilterValue = filterFeatureValAsSplittedArr[2];
		else
			searchableFilterValue = filterFeatureValAsSplittedArr[1];
		return searchableFilterValue;
	}

	/**
	 * return result[0] = displayed filter value
	 */
	private String[] getSplittedFilterValues(String filterCategory, int childPosition){
		String[] filterFeatureVal = filters.get(filterCategory).get(childPosition)
				.split(":");



		// With a colon, the second part is split on '^', and exactly two pieces turn "5V:volt^5"
		// into [5V, volt, 5]. Any other piece count keeps the plain ':' split, so "A:b:c" also
		// yields three parts and "A:b^c^d" yields [A, b^c^d].
		if (filterFeatureVal.length >= 2) {
			String[] vals = filterFeatureVal[1].split("\\^");
			for (int i = 0; i < vals.length; i++) {

				if (vals.length == 2) {

					filterFeatureVal = new
							String[] { filterFeatureVal[0], vals[0], vals[1]};
					break;
				}
			}
		} else {
			// With no colon, the whole entry is both the displayed text and the searchable value.
			filterFeatureVal = new String[] { filterFeatureVal[0], filterFeatureVal[0]};
		}

		return filterFeatureVal;
	}

	private int getSelectedSort() {
		// Index of the sort whose key equals the activity's sortBy. It falls back to 0, so the
		// first sort is shown checked when sortBy matches nothing, such as an empty string.
		int i = 0;
		for (KeyValuePair kv : sorts) {
			if (activity.getSortBy().equals(kv.getKey()))
				return i;
			i++;
		}
		return 0;
	}

	private boolean isChosenFilter(int groupPosition, int childPosition) {
		boolean ans = false;
		Map<String, Set<String>> chosenFilters = activity.getFiltersChosen();
		String filterCategory = getFilterCategoryByPosition(groupPosition);
		String searchableCategory = getSearchableCategory(filterCategory, groupPosition, childPosition);
		String searchableFilterValue = getSearchableFilterValue(filterCategory, groupPosition, childPosition);
		if(chosenFilters.containsKey(searchableCategory)){
			Set<String> chosenOptionalValues = chosenFilters.get(searchableCategory);
			if(chosenOptionalValues.contains(searchableFilterValue)){
				ans = true;
			}
		}
		return ans;
	}

	private boolean isLastElementInFilters(int groupPosition) {
		return groupPosition == getGroupCount() - 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		LayoutInflater inflater = activity.getLayoutInflater();
		convertView = inflater.inflate(R.layout.filter_feature_name_row, null);
		TextView categoryName = (TextView) convertView
				.findViewById(R.id.filterCategory);
		categoryName.setTypeface(Constants.boldTypeface);
		// Padded with ten spaces and upper-cased with Locale.ENGLISH so the casing does not depend
		// on the device locale.
		String title = "          "+ groups.get(groupPosition).getKey().toUpperCase(Locale.ENGLISH);
		if (isLastElementInFilters(groupPosition) &&  sorts.size() > 0) {
			categoryName.setText("          "+  activity.getResources().getString(R.string.sort_by_title_text));
		} else {
			categoryName.setText(title);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Rows are not selectable; input comes only through the toggles and radio buttons.
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts. The RadioGroup unchecks the previous button, whose
		// false event is ignored here.
		if(isChecked) {
			String sortByKey = (String) buttonView.getTag();
			activity.setSortBy(sortByKey);

		}
	}

	@Override
	public void onGroupCollapsed(int groupPosition) {
		super.onGroupCollapsed(groupPosition);
		expandedGroups[groupPosition] = false;
	}

	@Override
	public void onGroupExpanded(int groupPosition) {
		super.onGroupExpanded(groupPosition);
		expandedGroups[groupPosition] = true;
	}

	public boolean[] getExpandedGroups() {
		return expandedGroups;
	}

}
