package com.zalnezo.android.details;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.util.Constants;
import com.zalnezo.android.util.ViewHolder;
import com.zalnezo.android.util.listview.CustomArrayAdapter;
import com.zalnezo.cloud.mws.dto.KeyValuePair;

import org.holoeverywhere.widget.TextView;

/**
 * Binds price table rows from key/value pairs. The key alone decides which text view of the row
 * shows the data.
 */
public final class PriceRowAdapter extends CustomArrayAdapter
{

	public PriceRowAdapter(BaseActivity baseActivity)
	{
	    super(baseActivity);
	}
	
	/**
	 * Returns the text after the first marker, e.g. "ships<<PRC>>Ships in" gives "Ships in". A key
	 * without the marker is returned whole, and null becomes "".
	 */
	private static String stripMarker(String s)
	{
	   	if(s == null) 
	   		s = "";
	   	 else{
	   		int i = s.indexOf(marker);
	        if (i != -1)
	            s = s.substring(i + marker.length());
	   		}
		return s;
	}

	private static void bindPriceRow(ViewHolder viewholder, KeyValuePair keyvaluepair)
	{
	    viewholder.firstTextView.setTypeface(Constants.regularTypeface);
	    viewholder.thirdTextView.setTypeface(Constants.regularTypeface);
	    viewholder.fourthTextView.setTypeface(Constants.regularTypeface);
	    viewholder.secondTextView.setTypeface(Constants.regularTypeface);
	    // Only the matched view is made visible; the others keep their visibility from the
	    // pd_price_row layout. Exact keys are compared ignoring case, while marker prefixes are
	    // case-sensitive.
	    if("-noquantity".equalsIgnoreCase(keyvaluepair.getKey())) {
	        viewholder.thirdTextView.setText(keyvaluepair.getValue());
	        viewholder.thirdTextView.setVisibility(View.VISIBLE);
	    } else
	    if(keyvaluepair.getKey() != null && keyvaluepair.getKey().startsWith((new StringBuilder("ships")).append(marker).toString())) {
	        viewholder.secondTextView.setText((new StringBuilder(String.valueOf(stripMarker(keyvaluepair.getKey())))).append(" ").append(keyvaluepair.getValue()).toString());
	        viewholder.secondTextView.setVisibility(View.VISIBLE);
	    } else
	    if(keyvaluepair.getKey() != null && keyvaluepair.getKey().startsWith((new StringBuilder("location")).append(marker).toString())) {
	        viewholder.secondTextView.setText((new StringBuilder(String.valueOf(stripMarker(keyvaluepair.getKey())))).append(" ").append(keyvaluepair.getValue()).toString());
	        viewholder.secondTextView.setVisibility(View.VISIBLE);
	    } else
	    if(keyvaluepair.getKey() != null && keyvaluepair.getKey().startsWith((new StringBuilder("multiples")).append(marker).toString())) {
	        viewholder.firstTextView.setText((new StringBuilder(String.valueOf(stripMarker(keyvaluepair.getKey())))).append(" ").append(keyvaluepair.getValue()).append(".").toString());
	        viewholder.firstTextView.setVisibility(View.VISIBLE);
	    } else {
	        // A key with the pipeline prefix skips the hidden and break checks and goes straight
	        // to the label/value layout.
	        if(keyvaluepair.getKey() == null || !keyvaluepair.getKey().startsWith((new StringBuilder("pipeline")).append(marker).toString())) {
	            if("-pipelinehidden".equalsIgnoreCase(keyvaluepair.getKey())) {
	                viewholder.fourthTextView.setText(keyvaluepair.getValue());
	                viewholder.fourthTextView.setVisibility(View.VISIBLE);
	                return;
	            }
	            // A break row shows only the empty spacer view and sets no text.
	            if("-break".equalsIgnoreCase(keyvaluepair.getKey())) {
	                viewholder.fifthTextView.setVisibility(View.VISIBLE);
	                return;
	            }
	        }
	        // Pipeline rows and any other key are shown as a label/value pair
	        viewholder.thirdTextView.setText(stripMarker(keyvaluepair.getKey()));
	        viewholder.fourthTextView.setText(keyvaluepair.getValue());
	        viewholder.thirdTextView.setVisibility(View.VISIBLE);
	        viewholder.fourthTextView.setVisibility(View.VISIBLE);
	    }
	}

	@Override
	public final void draw(Object obj, Object obj1)
	{
	    bindPriceRow((ViewHolder)obj, (KeyValuePair)obj1);
	}

	@Override
	public final View getView(int i, View view, ViewGroup viewgroup)
	{
	    // Every call inflates a new row and ignores the recycled view. Since binding only ever
	    // sets views visible, reuse would leave stale views showing.
	    View rowView = ((LayoutInflater)getContext().getSystemService("layout_inflater")).inflate(R.layout.pd_price_row, viewgroup, false);
	    ViewHolder holder = new ViewHolder();
	    holder.firstTextView = (TextView)rowView.findViewById(R.id.pdPriceMultiple);
	    holder.secondTextView = (TextView)rowView.findViewById(R.id.pdPriceSource);
	    holder.thirdTextView = (TextView)rowView.findViewById(R.id.pdPriceLeft);
	    holder.fourthTextView = (TextView)rowView.findViewById(R.id.pdPriceRight);
	    holder.fifthTextView = (TextView)rowView.findViewById(R.id.pdPriceEmpty);
	    bindPriceRow(holder, (KeyValuePair)getItem(i));
	    return rowView;
	}

	private static String marker = "<<PRC>>";

}
