package com.dorvitix.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dorvitix.R;

/**
 * Shows each ObjectItem's name in the textViewItem of the given row layout.
 */
public class ArrayAdapterItem extends ArrayAdapter<ObjectItem> {

	public ArrayAdapterItem(Context context, int layoutResourceId, ObjectItem[] data) {
		super(context, layoutResourceId, R.id.textViewItem, data);
	}
}
