/*
 * Adapter for a radio list. It builds each row from a map in items, showing the map's "text"
 * value, and checks the radio button only on the row whose position equals po.
 */
package cn.brirovia.callblocker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.brirovia.callblocker.R;

import java.util.List;
import java.util.Map;

/**
 * Rows of a single-choice dialog: each shows its map's "text", and only row po is checked.
 */
public class CopyOfSetAdapter extends BaseAdapter {
	private Context mContext;
	List<Map<String, Object>> items;
	/**
	 * Position of the checked row. It starts at 0, so the first row shows as checked until a
	 * caller sets po.
	 */
	public int po;

	public CopyOfSetAdapter(Context c, List<Map<String, Object>> data) {
		mContext = c;
		items = data;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// A new view is inflated on every call and contentView is ignored, so no row's check state
		// carries over to another row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.textandradio, null);
		TextView text = (TextView) view.findViewById(R.id.radiotext);
		RadioButton radio = (RadioButton) view.findViewById(R.id.radio);
		text.setText((String) items.get(position).get("text"));
		radio.setChecked(position == po);
		return view;
	}
}
