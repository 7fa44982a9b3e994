/*
 * Opens the details of a recommended part when a row of the details screen's list is tapped. The
 * item is read from the activity's recommendedAdapter rather than from the list the listener was
 * built with.
 */
package com.zalnezo.android.details;

import android.view.View;
import android.widget.AdapterView;

import com.zalnezo.android.partsearch.util.Util;
import com.zalnezo.android.util.Logger;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

import java.util.List;

final class PartResultClickListener implements AdapterView.OnItemClickListener 
{
	private final List partResults;
	final PartDetailsActivity activity;
	
	PartResultClickListener(PartDetailsActivity activity, List partResults)
    {
        super();
		this.activity = activity;
        this.partResults = partResults;
    }

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id)
    {		
		// Taps at or past the adapter's count are ignored, but only when the stored partResults
		// list is non-empty.
		if(partResults != null && partResults.size() > 0 && activity.recommendedAdapter.getCount() <= position) return;
		
		if(activity.recommendedAdapter != null) {            
			// List positions are one ahead of adapter items: a tap at position 3 opens item 2 and
			// passes 2 as its order.
			int itemIndex = position - 1;
            if(itemIndex != activity.recommendedAdapter.getCount()) {
            	PartSearchResult partResult = activity.recommendedAdapter.getItem(itemIndex);
            	if(partResult != null)
            		Util.showPartDetails(activity, partResult, itemIndex);
            	else
            		Logger.log("ListView Click", "partResults is null");
            }
        }else {
        	Logger.log("ListView Click", "adapter is null");
        }
	}

}
