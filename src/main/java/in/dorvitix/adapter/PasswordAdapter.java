/*
 * Feeds a list of stored password records to a list view. Each row is inflated from a layout only
 * when no recycled row is passed in, then its two text views are filled with the record's password
 * and its store time. The adapter never changes the list it was given, so the count and positions
 * follow that list as the caller holds it.
 */
package in.dorvitix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calbevex.setterGetter.InsertPassword;
import com.dorvitix.R;

import java.util.List;

public class PasswordAdapter extends BaseAdapter {

	Context mContext;
	List<InsertPassword> list;

	public PasswordAdapter(Context context, List<InsertPassword> list) {
		this.list = list;
		this.mContext = context;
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
		// The id is just the position, so a given record's id changes if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.e("view", "View1");
		if (convertView == null) {
			Log.e("view", "View2");
			LayoutInflater mInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.layout_restore_row, parent, false);
		}

		// A new holder is built on every call and is not stored on the row, so both views are
		// looked up again even for recycled rows.
		ViewHolder holder = new ViewHolder();

		holder.password = (TextView) convertView.findViewById(R.id.password_row);
		holder.passwordDate = (TextView) convertView.findViewById(R.id.date_row);

		holder.password.setText(list.get(position).getPassword());
		holder.passwordDate.setText(list.get(position).getPasswordStoreTime());
		
		return convertView;
	}

	static class ViewHolder {
		TextView password;
		TextView passwordDate;
	
	}
}
