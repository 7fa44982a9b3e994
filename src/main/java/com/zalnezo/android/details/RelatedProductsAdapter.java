/*
 * Extends the part search list adapter with a related products strip drawn in its last row.
 * getView builds that row from the results list: a bold label, then a horizontal scroll view
 * holding one tappable item per related part. Each item shows its small image, its part number
 * and, when present, its manufacturer name. Every other position is drawn by the base adapter.
 */
package com.zalnezo.android.details;

import android.content.Context;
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
import java.util.List;

import org.holoeverywhere.widget.LinearLayout;
import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public final class RelatedProductsAdapter extends PartSearchArrayAdapter
{

	public RelatedProductsAdapter(BaseActivity baseActivity, List<PartSearchResult> list)
	{
		super(baseActivity);
		// A null list becomes an empty one, so results starts out non-null.
		results = list == null ? new ArrayList<PartSearchResult>() : list;
	}

	@Override
	public final View getView(int i, View view, ViewGroup parent)
	{
		// The last position is matched against the base adapter's getCount, not the size of
		// results. The related row is rebuilt on every call, and the recycled view is ignored.
		if(i == getCount() - 1)
		{
			LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.related_row, parent, false);
	        LinearLayout relatedRow = (LinearLayout)view;
	        if(results != null && results.size() > 0) {
	            relatedRow.setVisibility(View.VISIBLE);
	            TextView relatedLabel = (TextView)relatedRow.findViewById(R.id.relatedLabel);
	            relatedLabel.setText("Related Products");
	            relatedLabel.setTypeface(Constants.boldTypeface);
	            relatedLabel.setVisibility(View.VISIBLE);
	            HorizontalScrollView relatedSectionScroll = (HorizontalScrollView)relatedRow.findViewById(R.id.relatedScrollView);
	            LinearLayout relatedItems = new LinearLayout(context);
	            // WRAP_CONTENT for both width and height, with weight 1.
	            android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
	            layoutParams.bottomMargin = 10;
	            relatedItems.setLayoutParams(layoutParams);
	            relatedItems.setOrientation(LinearLayout.HORIZONTAL);
	            relatedItems.setPadding(0, 0, 0, 10);
	            relatedItems.setVisibility(View.VISIBLE);
	            relatedSectionScroll.setVisibility(View.VISIBLE);
	            // A HorizontalScrollView takes a single direct child, so all items go into one
	            // horizontal LinearLayout. The row is freshly inflated on each call, so only one
	            // child is ever added.
	            relatedSectionScroll.addView(relatedItems);
	            
						// From here the position parameter is reused as a counter, numbering the
						// parts 0, 1, 2 and so on in list order for their click listeners. It is
						// not read as an adapter position afterwards.
						i = 0;
	    			for(PartSearchResult relatedPart : results)
	    			{
	    				String partNumber = relatedPart.getPartNumber();
	    				String manName = relatedPart.getManName();
	    				LinearLayout relatedItem = (LinearLayout)inflater.inflate(R.layout.row_related_data, null);
	    				relatedItem.setVisibility(View.VISIBLE);
	    				ImageView smallImage = (ImageView)relatedItem.findViewById(R.id.related_small_img);
	    				smallImage.setContentDescription(context.getResources().getText(R.string.smallImage));
	    				ProgressBar progressBar = (ProgressBar)relatedItem.findViewById(R.id.related_progs_bar);
	    				ImagesUtils.drawPartImage(smallImage, progressBar, context, relatedPart.getSmallImage());
	    				TextView partNumberView = (TextView)relatedItem.findViewById(R.id.related_part_number);
	    		        partNumberView.setText(partNumber);
	    		        partNumberView.setVisibility(View.VISIBLE);
	    		        partNumberView.setTypeface(Constants.boldTypeface);
	    		        // When the manufacturer name is blank or null, its view is left as
	    		        // inflated.
	    		        if(!StringUtils.isBlankOrNull(manName))
	    		        {
	    		        	TextView manNameView = (TextView)relatedItem.findViewById(R.id.related_man_name);
	    		            manNameView.setText(manName);
	    		            manNameView.setVisibility(View.VISIBLE);
	    		            manNameView.setTypeface(Constants.regularTypeface);
	    		        }
	    		        relatedItem.setOnClickListener(new RelatedPartClickListener(this, context, relatedPart, i));
	    		        relatedItems.addView(relatedItem);
	    		        i++;		        		
					}
	        }
		        // The tag is set on the last row even when results is empty. In that case this
		        // code does not make the label or the scroll view visible.
		        view.setTag("RelatedViewTag");
		} else
		{
			view = super.getView(i, view, parent);
		}
		return view;
	}
	
	List<PartSearchResult> results;

}
