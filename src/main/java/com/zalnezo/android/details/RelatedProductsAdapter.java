package com.zalnezo.android.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.partsearch.listviewadapter.PartSearchArrayAdapter;
import com.zalnezo.android.util.Constants;
import com.zalnezo.android.util.StringUtils;
import com.zalnezo.android.util.images.ImagesUtils;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

/**
 * The last position holds a related-products strip; every earlier position is drawn by
 * PartSearchArrayAdapter.
 */
public final class RelatedProductsAdapter extends PartSearchArrayAdapter
{

	public RelatedProductsAdapter(BaseActivity baseActivity, List<PartSearchResult> list)
	{
		super(baseActivity);
		// A null list becomes an empty one, so later code never sees null results.
		results = list == null ? new ArrayList<PartSearchResult>() : list;
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
		// The last position always gets the strip. With an empty results list, the inflated row is
		// returned without its label or scroll content set up here.
		if(i == getCount() - 1)
		{
			LayoutInflater layoutinflater = (LayoutInflater)getContext().getSystemService("layout_inflater");
	        // The recycled view is discarded, so the whole strip is rebuilt on each call.
	        view = (LinearLayout)layoutinflater.inflate(R.layout.related_row, viewgroup, false);
	        LinearLayout linearlayout = (LinearLayout)view;
	        if(results != null && results.size() > 0) {
	            linearlayout.setVisibility(View.VISIBLE);
	            TextView relatedLabel = (TextView)linearlayout.findViewById(R.id.relatedLabel);
	            relatedLabel.setText("Related Products");
	            relatedLabel.setTypeface(Constants.boldTypeface);
	            relatedLabel.setVisibility(View.VISIBLE);
	            HorizontalScrollView relatedSectionScroll = (HorizontalScrollView)linearlayout.findViewById(R.id.relatedScrollView);
	            LinearLayout linearlayout1 = new LinearLayout(context);
	            // -2 is WRAP_CONTENT for both width and height, with weight 1.
	            android.widget.LinearLayout.LayoutParams layoutparams = new android.widget.LinearLayout.LayoutParams(-2, -2, 1.0F);
	            layoutparams.bottomMargin = 10;
	            linearlayout1.setLayoutParams(layoutparams);
	            linearlayout1.setOrientation(LinearLayout.HORIZONTAL);
	            linearlayout1.setPadding(0, 0, 0, 10);
	            linearlayout1.setVisibility(View.VISIBLE);
	            relatedSectionScroll.setVisibility(View.VISIBLE);
	            relatedSectionScroll.addView(linearlayout1);
	            
						// i is reused as each related part's index in results, and is handed to
						// its click listener as the order.
						i = 0;
	    			for(Iterator iterator = results.iterator(); iterator.hasNext();)
	    			{
	    				PartSearchResult partsearchresult = (PartSearchResult)iterator.next();
	    				String s = partsearchresult.getPartNumber();
	    				String s2 = partsearchresult.getManName();
	    				// Inflated without a parent, so the layout params on row_related_data's
	    				// root are not applied.
	    				LinearLayout l = (LinearLayout)layoutinflater.inflate(R.layout.row_related_data, null);
	    				l.setVisibility(0);
	    				ImageView smallimg = (ImageView)l.findViewById(R.id.related_small_img);
	    				smallimg.setContentDescription(context.getResources().getText(R.string.smallImage));
	    				ProgressBar progs = (ProgressBar)l.findViewById(R.id.related_progs_bar);
	    				ImagesUtils.drawPartImage(smallimg, progs, context, partsearchresult.getSmallImage());
	    				TextView partnumber = (TextView)l.findViewById(R.id.related_part_number);
	    		        partnumber.setText(s);
	    		        partnumber.setVisibility(View.VISIBLE);
	    		        partnumber.setTypeface(Constants.boldTypeface);
	    		        if(!StringUtils.isBlankOrNull(s2))
	    		        {
	    		        	TextView manName = (TextView)l.findViewById(R.id.related_man_name);
	    		            manName.setText(s2);
	    		            manName.setVisibility(0);
	    		            manName.setTypeface(Constants.regularTypeface);
	    		        }
	    		        l.setOnClickListener(new RelatedPartClickListener(this, context, partsearchresult, i));
	    		        linearlayout1.addView(l);
	    		        i++;		        		
					}
	        }
		        // The tag marks this row as the related strip, unlike rows from the parent
		        // adapter.
		        view.setTag("RelatedViewTag");
		} else
		{
			view = super.getView(i, view, viewgroup);
		}
		return view;
	}
	
	List<PartSearchResult> results;

}
