/*
 * Builds settings rows from maps whose keys are title, msg and img, where img is a drawable
 * resource id. While isRunning is false, only row 0 is enabled and the other rows are drawn grey
 * and faded.
 */
package cn.brirovia.callblocker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brirovia.callblocker.R;

import java.util.List;
import java.util.Map;

public class SetAdapter extends BaseAdapter {
	private Context mContext;
	List<Map<String, Object>> items;
	public boolean isRunning=true;

	public SetAdapter(Context c, List<Map<String, Object>> data) {
		mContext = c;
		items = data;
	}

	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public boolean areAllItemsEnabled() {
		// Returns false while stopped, so the list asks isEnabled for each row.
		return isRunning;
	}

	@Override
	public boolean isEnabled(int position) {
		if(!isRunning){
			if(position!=0)return false;
			else return true;
		}
		else return true;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// A new view is inflated on every call and contentView is ignored, so grey styling never
		// carries over to another row.
		View view = LayoutInflater.from(mContext).inflate(R.layout.sela, null);
		TextView title = (TextView) view.findViewById(R.id.setTitle);
		TextView msg = (TextView) view.findViewById(R.id.setmsg);
		ImageView image=(ImageView)view.findViewById(R.id.setimg);

		title.setText((String) items.get(position).get("title"));
		msg.setText((String) items.get(position).get("msg"));
		image.setImageResource((Integer)items.get(position).get("img"));
		
		// & evaluates both sides; for example, row 2 while stopped gets text colour #666666 and
		// image alpha 70 out of 255, about 27 percent.
		if(!isRunning&position!=0){
			title.setTextColor(Color.parseColor("#666666"));
			msg.setTextColor(Color.parseColor("#666666"));
			image.setAlpha(70);
		}
		
		return view;
	}

}
