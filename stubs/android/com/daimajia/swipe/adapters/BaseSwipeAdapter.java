// Stand-in for AndroidSwipeLayout's BaseSwipeAdapter, which no registry serves: rows do not swipe,
// so each row shows its buttons from the start.
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class BaseSwipeAdapter extends BaseAdapter {

	public abstract int getSwipeLayoutResourceId(int position);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : generateView(position, parent);
		fillValues(position, view);
		return view;
	}

	public void closeItem(int position) {
	}
}
