/*
 * Binds a list of row maps keyed "col1" to "col9" to rows of nine text views and a checkmark, and
 * tracks checked rows by position in myChecked. Tapping a checkmark flips its position and adds or
 * subtracts that row's "col4" value, parsed as a float, from totalbill. The new total is then
 * written to BillAlllist.textviewglobal. toggleChecked, getCheckedItemPositions and
 * getCheckedItems read the same map by position, so they assume positions still match the list
 * passed to the constructor.
 */
package com.dorvitix.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.dorvitix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ListViewAdapter extends BaseAdapter {
	/**
	 * Static, so it is shared by all instances. Each constructor overwrites it with the
	 * application context.
	 */
	private static Context mContext;
	/**
	 * Running sum of "col4" amounts for checked rows. Only the checkmark click listener changes
	 * it; toggleChecked does not.
	 */
	Float totalbill;
	Activity activity;
	public ArrayList<HashMap<String, String>> list;
	/**
	 * Declared as Object, but Map.get accepts any Object, so these match the String keys "col1" to
	 * "col9".
	 */
	private static final Object FIRST_COLUMN = "col1";
	private static final Object SECOND_COLUMN = "col2";
	private static final Object THIRD_COLUMN = "col3";
	private static final Object FOURTH_COLUMN = "col4";
	private static final Object Five_COLUMN = "col5";
	private static final Object six_COLUMN = "col6";
	private static final Object seven_COLUMN = "col7";
	private static final Object eight_COLUMN = "col8";
	private static final Object nine_COLUMN = "col9";
	private ArrayList<Integer> checkedpositions;

	// checked state per row position
	private HashMap<Integer, Boolean> myChecked = new HashMap<Integer, Boolean>();

	public ListViewAdapter(Activity activity, ArrayList<HashMap<String, String>> list) {
		super();
		this.activity = activity;
		this.list = list;
		checkedpositions = new ArrayList<Integer>();

		mContext = activity.getApplicationContext();
		totalbill = 0.0f;
		// Every position starts unchecked. The click handler and getChecked* unbox myChecked for
		// each position 0..size-1, so an entry must exist for each one.
		for (int i = 0; i < list.size(); i++) {

			myChecked.put(i, false);
		}
	}

	/**
	 * Flips the flag and redraws without touching totalbill. A position with no entry throws
	 * NullPointerException when the Boolean is unboxed.
	 */
	public void toggleChecked(int position) {

		if (myChecked.get(position).booleanValue()) {
			myChecked.put(position, false);

		} else {
			myChecked.put(position, true);

		}
		notifyDataSetChanged();

	}

	public List<Integer> getCheckedItemPositions() {
		List<Integer> checkedItemPositions = new ArrayList<Integer>();
		// Walks keys 0 to size-1, relying on the contiguous keys set in the constructor. Results
		// come out in ascending position order.
		for (int i = 0; i < myChecked.size(); i++) {
			if (myChecked.get(i).booleanValue()) {
				checkedItemPositions.add(i);
			}
		}
		return checkedItemPositions;
	}

	/**
	 * Returns the row maps held in list, not copies, in position order.
	 */
	public ArrayList<HashMap<String, String>> getCheckedItems() {
		ArrayList<HashMap<String, String>> listtemp = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < myChecked.size(); i++) {
			if (myChecked.get(i).booleanValue()) {
				listtemp.add(list.get(i));
			}
		}
		return listtemp;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Every row reports id 0.
		return 0;
	}

	private class ViewHolder {
		TextView txtFirst;
		TextView txtSecond;
		TextView txtThird;
		TextView txtFourth;
		TextView txtFive;
		TextView txtsix;
		TextView txtseven;
		TextView txteight;
		TextView txtnine;

		CheckedTextView checkmark;
	}

	@Override
	@SuppressLint("UseValueOf")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		LayoutInflater inflater = activity.getLayoutInflater();

		// The click listener is attached only when a row view is first inflated. A recycled view
		// keeps its listener, and that listener finds its row through the checkmark tag, which is
		// reset on every bind.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.colmn_row, null);
			holder = new ViewHolder();

			holder.txtFirst = (TextView) convertView.findViewById(R.id.TextFirst);

			holder.txtSecond = (TextView) convertView.findViewById(R.id.TextSecond);

			holder.txtThird = (TextView) convertView.findViewById(R.id.TextThird);

			holder.txtFourth = (TextView) convertView.findViewById(R.id.TextFourth);

			holder.txtFive = (TextView) convertView.findViewById(R.id.Textfive);

			holder.txtsix = (TextView) convertView.findViewById(R.id.Textsix);

			holder.txtseven = (TextView) convertView.findViewById(R.id.Textseven);

			holder.txteight = (TextView) convertView.findViewById(R.id.Texteight);

			holder.txtnine = (TextView) convertView.findViewById(R.id.Textforinvoiceid);

			holder.checkmark = (CheckedTextView) convertView.findViewById(R.id.check1);
			convertView.setTag(holder);
			holder.checkmark.setTag(position);
			Boolean checked = myChecked.get(position);
			if (checked != null) {
				holder.checkmark.setChecked(checked);
			}
			// toggles the row and updates the running bill total shown in BillAlllist
			holder.checkmark.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					CheckedTextView cb = (CheckedTextView) v;
					int tagg = (Integer) cb.getTag();
					HashMap<String, String> map = list.get(tagg);
					String tempamount = map.get(FOURTH_COLUMN);
					// A missing or non-numeric "col4" makes parseFloat throw, so such a row cannot
					// be toggled.
					Float tempfloat = Float.parseFloat(tempamount);

					Log.i("filll", "clicked");
					if (myChecked.get(tagg)) {

						// With checked rows worth "10.5" and "4.5" the total is 15.0. Unchecking
						// the first row leaves 4.5.
						totalbill = totalbill - tempfloat;
						myChecked.put(tagg, false);
					} else {

						myChecked.put(tagg, true);
						totalbill = totalbill + tempfloat;
					}

					// When no rows remain checked, the total is forced to 0.0, so a float sum left
					// slightly off zero by rounding is not displayed.
					List<Integer> checkedItemPositions = new ArrayList<Integer>();
					for (int i = 0; i < myChecked.size(); i++) {
						if (myChecked.get(i).booleanValue()) {
							checkedItemPositions.add(i);
						}
					}

					if (checkedItemPositions.size() <= 0) {

						totalbill = 0.0f;
						BillAlllist.textviewglobal.setText(Float.toString(totalbill));

					}
					// Writes through a static field of BillAlllist, which must already hold a view
					// when a row is tapped.
					BillAlllist.textviewglobal.setText(Float.toString(totalbill));

					// Redraws so every visible checkmark matches myChecked.
					ListViewAdapter.this.notifyDataSetChanged();

				}
			});

		} else {

			holder = (ViewHolder) convertView.getTag();

		}
		HashMap<String, String> map = list.get(position);

		holder.txtFirst.setText(map.get(FIRST_COLUMN));
		holder.txtSecond.setText(map.get(SECOND_COLUMN));
		holder.txtThird.setText(map.get(THIRD_COLUMN));
		holder.txtFourth.setText(map.get(FOURTH_COLUMN));
		holder.txtFive.setText(map.get(Five_COLUMN));
		holder.txtsix.setText(map.get(six_COLUMN));
		holder.txtseven.setText(map.get(seven_COLUMN));
		holder.txteight.setText(map.get(eight_COLUMN));
		holder.txtnine.setText(map.get(nine_COLUMN));

		// Runs on every bind, so a recycled view's checkmark is tagged with its current position
		// and shows that position's state.
		holder.checkmark = (CheckedTextView) convertView.findViewById(R.id.check1);
		convertView.setTag(holder);
		holder.checkmark.setTag(position);
		// The null check covers positions with no entry, such as rows added to the list after
		// construction.
		Boolean checked = myChecked.get(position);
		if (checked != null) {
			holder.checkmark.setChecked(checked);
		}

		return convertView;
	}

}
