/*
 * Renders part search results as list rows built from the part_search_row layout. getView inflates
 * a row and collects its child views into a PartRowViews holder stored as the row's tag, or reuses
 * a recycled row's holder. It then hands the holder and the result to Util.drawPart through draw.
 * Layout parameters, padding and the view id are applied only when a row is first inflated.
 */
package com.zalnezo.android.partsearch.listviewadapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.zalnezo.android.R;
import com.zalnezo.android.commons.BaseActivity;
import com.zalnezo.android.partsearch.util.Util;
import com.zalnezo.android.util.ViewHolderBase;
import com.zalnezo.android.util.PartRowViews;
import com.zalnezo.android.util.listview.CustomArrayAdapter;
import com.zalnezo.cloud.mws.dto.partSearch.PartSearchResult;

import org.holoeverywhere.widget.ProgressBar;
import org.holoeverywhere.widget.TextView;

public class PartSearchArrayAdapter extends
		CustomArrayAdapter<PartSearchResult, PartRowViews> {
	

		public PartSearchArrayAdapter(Context context) {
			// The context is cast to BaseActivity, so any other kind of context fails here with
			// ClassCastException. The attribute-set constructors ignore their extra arguments and
			// delegate here.
			super((BaseActivity) context);
			setNotifyOnChange(true);
		}

		public PartSearchArrayAdapter(Context context, AttributeSet attrs) {
			this(context);
		}

		public PartSearchArrayAdapter(Context context, AttributeSet attrs, int defStyle) {
			this(context);
		}

		@Override
		protected void draw(PartRowViews views, PartSearchResult item) {
			Util.drawPart(views, item,context);
		}

		protected void prepareView(View v, PartSearchResult item) {
			if ((v != null) && (item != null)) {
				v.setId(Integer.valueOf(item.getPartId()));
				v.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				// Six pixels of top and bottom padding; setPadding takes raw pixels, not
				// density-independent units.
				v.setPadding(0, 6, 0, 6);

			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PartSearchResult part = resultList.get(position);
			PartRowViews views;
			// A row is inflated when there is none to recycle or its tag is not a ViewHolderBase;
			// otherwise the tag is cast back to PartRowViews.
			if ((convertView == null) || (!(convertView.getTag() instanceof ViewHolderBase)) ) {
				LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Passing the parent with attachToRoot false applies the parent's layout params
				// without adding the row to the list.
				convertView = inflater.inflate(R.layout.part_search_row, parent, false);        
				views = new PartRowViews();	
				views.partNameView = (TextView) convertView.findViewById(R.id.partNameView);
				views.manNameView = (TextView) convertView.findViewById(R.id.manNameView);
				views.descView = (TextView) convertView.findViewById(R.id.descView);
				views.priceView = (TextView)convertView.findViewById(R.id.priceView);
				views.availabilityView = (TextView)convertView.findViewById(R.id.availabilityView);
				views.cnRohsView = (ImageView)convertView.findViewById(R.id.cnROHSView);
				views.euRohsView = (ImageView)convertView.findViewById(R.id.euROHSView);
				views.smallImageView = (ImageView)convertView.findViewById(R.id.smallImage);
				views.imageLoadingBar = (ProgressBar)convertView.findViewById(R.id.imageLoadingBar);
				// Runs only on inflation; recycled rows skip it.
				prepareView(convertView, part);

				convertView.setTag(views);
			} else
				views = (PartRowViews) convertView.getTag();


			// Runs for every row, new or recycled, so all per-item content is set in
			// Util.drawPart.
			draw(views, part);
			return convertView;
		}

}
