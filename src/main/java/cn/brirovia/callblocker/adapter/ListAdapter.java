/*
 * Shows NumAndName contacts in rows from the cts layout, each with a name, a number and a
 * checkbox. Row views are reused through a ViewHolder stored in the view's tag. A row is checked
 * when its position is in checkList, so the caller must keep those positions matched to the
 * contacts list. Setting the public visiable flag to true hides every checkbox.
 */
package cn.brirovia.callblocker.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.brirovia.callblocker.R;
import cn.brirovia.callblocker.bean.NumAndName;

import java.util.List;

public class ListAdapter extends BaseAdapter {
	List<Integer> checkList;
	List<NumAndName> contacts;
	private LayoutInflater mInflater;
	public boolean visiable;

	public ListAdapter(Context context, List<NumAndName> contacts,
			List<Integer> chelist) {
		this.mInflater = LayoutInflater.from(context);
		this.contacts = contacts;
		checkList = chelist;
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Always 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its holder built; a reused row gets its holder back
		// from the tag.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.cts, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.ctsName);
			holder.number = (TextView) convertView.findViewById(R.id.ctsNumber);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.ctschk);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (visiable) {
			holder.checkBox.setVisibility(View.GONE);
		} else {
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		// An exception while setting text is printed and the row is still returned.
		try {
			holder.name.setText(contacts.get(position).name);
			holder.number.setText(contacts.get(position).number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The int position is boxed to Integer, so contains matches by value; checked state is set
		// every time because rows are reused.
		if(checkList.contains(position))holder.checkBox.setChecked(true);
		else holder.checkBox.setChecked(false);

		return convertView;
	}

	ViewHolder holder;

	class ViewHolder {
		TextView name;
		TextView number;
		CheckBox checkBox;
	}

}
