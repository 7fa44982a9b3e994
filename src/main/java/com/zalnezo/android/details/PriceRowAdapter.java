/*
 * Renders price information rows for the part details screen, one row per KeyValuePair. getView
 * inflates a fresh pd_price_row layout for every position, collects its five text views in a
 * ViewHolder and passes it to bindPriceRow, which picks the views to fill from the pair's key.
 * draw runs the same binding for a holder and entity supplied by the base adapter.
 */
package com.zalnezo.android.details;

import android.content.Context;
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

public final class PriceRowAdapter extends CustomArrayAdapter
{

	public PriceRowAdapter(BaseActivity baseActivity)
	{
	    super(baseActivity);
	}
	
	/**
	 * Returns the text after the first marker, or the key unchanged when it has none; a null key
	 * becomes an empty string. For example, "ships<<PRC>>Ships in" gives "Ships in".
	 */
	private static String stripMarker(String key)
	{
	   	if(key == null) 
	   		key = "";
	   	 else{
	   		int markerIndex = key.indexOf(marker);
	        if (markerIndex != -1)
	            key = key.substring(markerIndex + marker.length());
	   		}
		return key;
	}

	private static void bindPriceRow(ViewHolder viewHolder, KeyValuePair keyValuePair)
	{
	    viewHolder.firstTextView.setTypeface(Constants.regularTypeface);
	    viewHolder.thirdTextView.setTypeface(Constants.regularTypeface);
	    viewHolder.fourthTextView.setTypeface(Constants.regularTypeface);
	    viewHolder.secondTextView.setTypeface(Constants.regularTypeface);
	    // Keys are tested in order: exact "-noquantity" first, then the case-sensitive ships,
	    // location and multiples prefixes, while the dash keys compare ignoring case. A null key
	    // fails every test and falls to the label/value branch with an empty label.
	    if("-noquantity".equalsIgnoreCase(keyValuePair.getKey())) {
	        viewHolder.thirdTextView.setText(keyValuePair.getValue());
	        viewHolder.thirdTextView.setVisibility(View.VISIBLE);
	    } else
	    if(keyValuePair.getKey() != null && keyValuePair.getKey().startsWith("ships" + marker)) {
	        viewHolder.secondTextView.setText(stripMarker(keyValuePair.getKey()) + " " + keyValuePair.getValue());
	        viewHolder.secondTextView.setVisibility(View.VISIBLE);
	    } else
	    if(keyValuePair.getKey() != null && keyValuePair.getKey().startsWith("location" + marker)) {
	        viewHolder.secondTextView.setText(stripMarker(keyValuePair.getKey()) + " " + keyValuePair.getValue());
	        viewHolder.secondTextView.setVisibility(View.VISIBLE);
	    } else
	    if(keyValuePair.getKey() != null && keyValuePair.getKey().startsWith("multiples" + marker)) {
	        // A trailing period is appended: key "multiples<<PRC>>Sold in multiples of" with value
	        // "5" shows "Sold in multiples of 5.".
	        viewHolder.firstTextView.setText(stripMarker(keyValuePair.getKey()) + " " + keyValuePair.getValue() + ".");
	        viewHolder.firstTextView.setVisibility(View.VISIBLE);
	    } else {
	        // Keys starting with the pipeline prefix skip the two special checks below, so they
	        // always reach the label/value branch.
	        if(keyValuePair.getKey() == null || !keyValuePair.getKey().startsWith("pipeline" + marker)) {
	            if("-pipelinehidden".equalsIgnoreCase(keyValuePair.getKey())) {
	                viewHolder.fourthTextView.setText(keyValuePair.getValue());
	                viewHolder.fourthTextView.setVisibility(View.VISIBLE);
	                return;
	            }
	            if("-break".equalsIgnoreCase(keyValuePair.getKey())) {
	                viewHolder.fifthTextView.setVisibility(View.VISIBLE);
	                return;
	            }
	        }
	        // Pipeline rows and any other key are shown as a label/value pair
	        viewHolder.thirdTextView.setText(stripMarker(keyValuePair.getKey()));
	        viewHolder.fourthTextView.setText(keyValuePair.getValue());
	        viewHolder.thirdTextView.setVisibility(View.VISIBLE);
	        viewHolder.fourthTextView.setVisibility(View.VISIBLE);
	    }
	}

	@Override
	public final void draw(Object holder, Object entity)
	{
	    bindPriceRow((ViewHolder)holder, (KeyValuePair)entity);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
	    // convertView is ignored and a new row is inflated each time. Views are therefore only
	    // ever made visible, and no visibility or text carries over from another item.
	    View rowView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.pd_price_row, parent, false);
	    ViewHolder holder = new ViewHolder();
	    holder.firstTextView = (TextView)rowView.findViewById(R.id.pdPriceMultiple);
	    holder.secondTextView = (TextView)rowView.findViewById(R.id.pdPriceSource);
	    holder.thirdTextView = (TextView)rowView.findViewById(R.id.pdPriceLeft);
	    holder.fourthTextView = (TextView)rowView.findViewById(R.id.pdPriceRight);
	    holder.fifthTextView = (TextView)rowView.findViewById(R.id.pdPriceEmpty);
	    bindPriceRow(holder, (KeyValuePair)getItem(position));
	    return rowView;
	}

	private static String marker = "<<PRC>>";

}
