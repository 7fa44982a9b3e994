/*
 * Opens the URL stored as a tapped child row's view tag in whichever app handles an ACTION_VIEW
 * intent, launching it through the owning details activity.
 */
package com.zalnezo.android.details;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zalnezo.android.util.StringUtils;

import org.holoeverywhere.widget.ExpandableListView;
import org.holoeverywhere.widget.ExpandableListView.OnChildClickListener;

final class ChildClickListener implements OnChildClickListener
{
	final PartDetailsActivity activity;

	ChildClickListener(PartDetailsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final boolean onChildClick(ExpandableListView parent, View childView, int groupPosition, int childPosition, long id)
	{
		// DetailsExtrasAdapter sets this tag only on rows whose key carries a link part. Rows with
		// a blank tag open nothing.
		String url = (String) childView.getTag();

		if (!StringUtils.isBlank(url))
		{
			Intent browse = new Intent(Intent.ACTION_VIEW);
			browse.setData(Uri.parse(url));
			activity.startActivity(browse);
		}

		return true;
	}
}
