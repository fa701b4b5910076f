package com.dorvitix.countrylist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dorvitix.R;

import java.util.ArrayList;
import java.util.List;

public class CountryListBaseAdapter extends BaseAdapter implements Filterable {

	private LayoutInflater layoutInflator;
	private List<CountryItem> CountryItemList;
	private List<CountryItem> origCountryItemList;
	private Context context;
	private Filter CountryItemFilter;

	public CountryListBaseAdapter(List<CountryItem> CountryItemList, Context ctx) {
		this.CountryItemList = CountryItemList;
		this.context = ctx;
		// Both fields refer to the same list object given here, and resetData points the adapter
		// back at it.
		this.origCountryItemList = CountryItemList;
		layoutInflator = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return CountryItemList.size();
	}

	@Override
	public CountryItem getItem(int position) {
		return CountryItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id comes from the item's hashCode rather than its position, so it follows the item
		// when filtering moves it.
		return CountryItemList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflator.inflate(R.layout.counrtyitem, parent, false);
			holder = new ViewHolder();
			// the row is one checkable text: it shows the name and the check
			holder.itemName = holder.itemCheckBox = (CheckedTextView) convertView.findViewById(R.id.product_name);

			// The holder is kept as the row's tag so a recycled row gets its holder back instead
			// of building a new one.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		holder.itemName.setText(CountryItemList.get(position).getName());


		holder.itemCheckBox.setChecked(CountryItemList.get(position).getSelected());

		return convertView;
	}


	/**
	 * Points the adapter back at the list passed to the constructor.
	 */
	public void resetData() {
		CountryItemList = origCountryItemList;
	}

	/* *********************************
	 * Holds the views of a row, kept as the row's tag
	 * **********************************/

	static class ViewHolder {
		TextView itemName,itemNumber;
		CheckedTextView itemCheckBox;
	}

	/* *********************************
	 * We use a Filter
	 * We override two methods of filter
	 * Our logic is to iterate through the current list and
	 * take the item in our filteredList if this item contains the filter sequence.
	 * **********************************/
	@Override
	public Filter getFilter() {
		// The filter is created on first use and the same instance is returned afterwards.
		if (CountryItemFilter == null)
			CountryItemFilter = new CountryItemFilter();

		return CountryItemFilter;
	}

	private class CountryItemFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// The framework runs this on a worker thread, away from the UI thread.
			FilterResults results = new FilterResults();

			// We implement here the filter logic
			if (constraint == null || constraint.length() == 0) {
				// No filter implemented we return all the list
				results.values = origCountryItemList;
				// A null or empty constraint returns the original list object itself, not a copy.
				results.count = origCountryItemList.size();
			}
			else {
				// We perform filtering operation
				List<CountryItem> nCountryItemList = new ArrayList<CountryItem>();

				for (CountryItem p : CountryItemList) {
					// Both sides are upper-cased, so the match ignores case: "ind" matches
					// "India".
					if (p.getName().toUpperCase().contains(constraint.toString().toUpperCase()))
						nCountryItemList.add(p);
				}

				results.values = nCountryItemList;
				results.count = nCountryItemList.size();

			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {

		}
	}
}
