/*
 * List adapter that keeps its items in its own resultList rather than in ArrayAdapter's storage,
 * so count, item lookup and ids all come from that list, and subclasses supply getView and draw.
 * append adds items and refreshes the view, while clearResultList empties the list without
 * notifying it.
 */
package com.zalnezo.android.util.listview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.zalnezo.android.commons.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomArrayAdapter<E, V> extends ArrayAdapter<E> {

	public static final String LOG_TAG = "BI::CA";

	protected List<E> resultList;
	protected BaseActivity context;

	public CustomArrayAdapter(BaseActivity context) {
		super(context, 1);
		this.context = context;
		resultList = new ArrayList<E>();
	}

	protected abstract void draw(V holder, E entity);

	public List<E> getResultList() {
		return resultList;
	}

	public void setResultList(List<E> resultList) {
		this.resultList = resultList;
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public E getItem(int position) {
		return resultList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when items before it are inserted or removed.
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);

	@Override
	public void clear() {
		super.clear();
		resultList.clear();
	}

	public void clearResultList() {
		resultList.clear();
	}

	@Override
	public Context getContext() {
		return context;
	}

	public void append(List<E> list) {
		this.resultList.addAll(list);
		notifyDataSetChanged();
	}

}
