/*
 * Adapts a list of identify results for an Android adapter view. The count, items and ids come
 * straight from the list, and each row is a new TextView showing the result's value.
 */
package com.esri.android.action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.esri.core.tasks.ags.identify.IdentifyResult;

import java.util.List;

/**
 * Lists identify results, each shown by default as a text of its value.
 */
public class IdentifyResultSpinnerAdapter extends BaseAdapter {

	private final Context context;
	private final List<IdentifyResult> results;

	public IdentifyResultSpinnerAdapter(Context context, List<IdentifyResult> results) {
		this.context = context;
		this.results = results;
	}

	public int getCount() {
		return results.size();
	}

	public Object getItem(int position) {
		return results.get(position);
	}

	public long getItemId(int position) {
		// The id is the position itself, so ids run from 0 to count minus 1 and shift whenever the
		// list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = new TextView(context);
		// String.valueOf prints a null value as the text null.
		view.setText(String.valueOf(results.get(position).getValue()));
		return view;
	}
}
