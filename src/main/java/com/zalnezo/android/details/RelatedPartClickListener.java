/*
 * Opens the details screen for one related part when its item in the related products strip is
 * tapped, passing the part's index in that strip as its order.
 */
package com.zalnezo.android.details;

import android.app.Activity;
import android.view.View;

import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.partsearch.util.Util;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

final class RelatedPartClickListener implements android.view.View.OnClickListener 
{

	public RelatedPartClickListener(RelatedProductsAdapter adapter, Activity activity, PartSearchResult partResult, int position)
	{
	    super();
	    this.adapter = adapter;
	    this.partResult = partResult;
	    this.activity = activity;
	    this.position = position;
	}
	
	@Override
	public final void onClick(View view)
	{
	    // The stored activity must be a BaseActivity at runtime, or this cast throws
	    // ClassCastException.
	    Util.showPartDetails((BaseActivity)activity, partResult, position);
	}

	PartSearchResult partResult;
	Activity activity;
	int position;
	final RelatedProductsAdapter adapter;

}
