/*
 * Feeds the details tab's expandable list from a map of group title to key/value rows. Group order
 * follows the map's key order, and groupTitles maps each position back to its map entry.
 * Parametric rows are drawn in their own layout, with a datasheet row shown as a PDF icon. Rows in
 * the other groups may carry a link in their key, which becomes the row tag that
 * ChildClickListener opens. The expand and collapse callbacks swap the arrow drawable of the
 * matching group icon in arrowIcons.
 */
package com.zalnezo.android.details;

import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zalnezo.android.App;
import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.util.Constants;
import com.zalnezo.cloud.mws.dto.KeyValuePair;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import android.widget.BaseExpandableListAdapter;
import org.holoeverywhere.widget.TextView;

public final class DetailsExtrasAdapter extends BaseExpandableListAdapter
{
	private BaseActivity activity;

	//Map containing items for all the groups of Details screen.
	private Map<String, List<KeyValuePair>> groupedDetails;

	//List containing titles of all groups.
	private List<String> groupTitles;

	boolean groupLoaded = false;
	boolean childLoaded = false;
	boolean recycled = false;
	boolean dirty = false;

	//To hold list of KeyValuePairs for Parametric Group
	private List<KeyValuePair> currentParametricRows = new ArrayList<KeyValuePair>();

	/**
	 * Indexed by group position. The expand and collapse handlers change an icon only when this
	 * list has an entry at that position.
	 */
	List<ImageView> arrowIcons = new ArrayList<ImageView>();

	public DetailsExtrasAdapter(PartDetailsActivity activity, Map<String, List<KeyValuePair>> extrasGroupData)
	{
		this.activity = activity;
		this.groupedDetails = extrasGroupData;
		// Titles are copied once here, so later changes to the map's keys are not reflected in
		// group positions. PartDetailsActivity passes a LinkedHashMap, so groups appear in the
		// order they were put.
		this.groupTitles = new ArrayList<String>(extrasGroupData.keySet());
	}

	@Override
	public final Object getChild(int groupPosition, int childPosition)
	{
		// Rows are built straight from groupedDetails, and clicks read the row tag, so no child
		// object is exposed.
		return null;
	}

	@Override
	public final long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	@Override
	public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
	{
		View retView = null;
		String groupName = this.groupTitles.get(groupPosition);
		ViewGroup rowView = null;
		LayoutInflater inflater = activity.getLayoutInflater();

		//Check if we are dealing with Parameters group, and render accordingly
		if (groupName.equals(activity.getResources().getString(R.string.parametric_title_text)))
		{
			// This is overwritten on every parametric row drawn, so it always holds the whole list
			// of the group being drawn.
			currentParametricRows = groupedDetails.get(groupName);

			KeyValuePair kvp = this.currentParametricRows.get(childPosition);
			String key = kvp.getKey();
			String value = kvp.getValue();

			// Passing the parent with attach=false gives the row the parent's layout params while
			// leaving the list to attach it.
			rowView = (ViewGroup) inflater.inflate(R.layout.parametric_row, parent, false);

			TextView titleView = (TextView) rowView.findViewById(R.id.parametricTitle);
			TextView valueView = (TextView) rowView.findViewById(R.id.parametricDetail);
			ImageView pdfIcn = (ImageView) rowView.findViewById(R.id.pdfIcn);

			titleView.setTypeface(Constants.regularTypeface);
			valueView.setTypeface(Constants.regularTypeface);

			// The caps scale with Constants.screenWidth, for example 1080 px gives 864 px for the
			// title and 540 px for the value.
			titleView.setMaxWidth((int) (Constants.screenWidth * .80));
			valueView.setMaxWidth((int) (Constants.screenWidth * .50));

			// The datasheet row shows a fixed title and the PDF icon and leaves the value empty.
			// The link itself is kept by the activity in datasheetLink.
			if ("datasheetKey".equalsIgnoreCase(key))
			{
				titleView.setText(activity.getResources().getString(R.string.datasheet_title));
				pdfIcn.setVisibility(View.VISIBLE);
			}
			else
			{
				titleView.setText(key);
				valueView.setText(value);
			}

			retView = rowView;
		}
		else
		{
			//Render for other grps
			rowView = (RelativeLayout) inflater.inflate(R.layout.details_extras_child_view, null);

			TextView extrasChildTitleView = (TextView) rowView.findViewById(R.id.detailsExtraTitleView);
			TextView extrasChildValueView = (TextView) rowView.findViewById(R.id.detailsExtraValueView);
			ImageView img = new ImageView(this.activity);
			Drawable d = this.activity.getResources().getDrawable(R.drawable.line_separator_2x);
			img.setImageDrawable(d);

			DisplayMetrics metrics = App.getAppContext().getResources().getDisplayMetrics();
			// The separator spans the full display width and sits below the value view, with 10 px
			// margins above and below.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(metrics.widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.BELOW, extrasChildValueView.getId());
			lp.topMargin = 10;
			lp.bottomMargin = 10;
			img.setLayoutParams(lp);
			img.setPadding(10, img.getPaddingTop(), 15, img.getPaddingBottom());

			List<KeyValuePair> details = groupedDetails.get(groupTitles.get(groupPosition));
			String key = details.get(childPosition).getKey();
			String value = details.get(childPosition).getValue();

			// Only the last child of a group gets the separator line.
			if (childPosition == details.size() - 1)
			{
				rowView.addView(img);
			}

			// A key may hold a title and a link joined by "<<V>>". For example, "Intro<<V>>x"
			// shows "Intro" and tags the row with "x". A key without the marker shows whole and
			// sets no tag.
			Pattern pattern = Pattern.compile("<<V>>");
			String[] parts = pattern.split(key);
			String parmString = parts[0];

			if (parts.length > 1)
			{
				rowView.setTag(parts[1] == null ? "" : parts[1]);
			}

			extrasChildTitleView.setText(parmString);
			extrasChildValueView.setText(value);
			retView = rowView;
		}

		return retView;
	}

	@Override
	public final int getChildrenCount(int groupPosition)
	{
		// Looks up the group's list by its title, so the count always matches what getChildView
		// indexes.
		return this.groupedDetails.get(this.groupTitles.get(groupPosition)).size();
	}

	@Override
	public final Object getGroup(int groupPosition)
	{
		return null;
	}

	@Override
	public final int getGroupCount()
	{
		return this.groupedDetails.size();
	}

	@Override
	public final long getGroupId(int groupPosition)
	{
		return 0;
	}

	@Override
	public final View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
	{
		RelativeLayout groupView = (RelativeLayout) activity.getLayoutInflater().inflate(R.layout.details_extras_group_view, null);
		String groupName = this.groupTitles.get(groupPosition);
		TextView extrasGroupTitle = (TextView) groupView.findViewById(R.id.detailsGroupTitle);
		// The label is six spaces, the group name, the child count and ")".
		extrasGroupTitle.setText("      " + groupName + this.groupedDetails.get(groupName).size() + ")");

		return groupView;
	}

	@Override
	public final boolean hasStableIds()
	{
		// Every id is 0, so ids cannot be stable.
		return false;
	}

	@Override
	public final boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Children must be selectable for ChildClickListener to receive clicks.
		return true;
	}

	@Override
	public final void onGroupCollapsed(int groupPosition)
	{
		super.onGroupCollapsed(groupPosition);

		if (arrowIcons.size() > groupPosition)
		{
			Drawable d = this.activity.getResources().getDrawable(R.drawable.arrow_down);
			arrowIcons.get(groupPosition).setImageDrawable(d);
			arrowIcons.get(groupPosition).invalidate();
		}
	}

	@Override
	public final void onGroupExpanded(int groupPosition)
	{
		super.onGroupExpanded(groupPosition);

		if (arrowIcons.size() > groupPosition)
		{
			Drawable d = this.activity.getResources().getDrawable(R.drawable.arrow_up);
			arrowIcons.get(groupPosition).setImageDrawable(d);
			arrowIcons.get(groupPosition).invalidate();
		}
	}
}
