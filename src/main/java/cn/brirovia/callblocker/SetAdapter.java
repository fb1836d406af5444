/*
 * Backs a settings list whose rows come from maps with title, msg and img keys. When isRunning is
 * false, only row 0 stays enabled. The other rows are then drawn grey with a faded icon, so only
 * the first row still responds to taps.
 */
package cn.brirovia.callblocker;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class SetAdapter extends BaseAdapter {

	boolean isRunning=true;
	private Context mContext;

	List<Map<String, Object>> ls;
	public SetAdapter(Context c, List<Map<String, Object>> ls) {
		super();
		this.mContext = c;
		this.ls = ls;
	}
	@Override
	public int getCount() {
		
		return ls.size();
	}
	@Override
	public boolean areAllItemsEnabled() {
		// Returns false while the filter is off, which tells the list to consult isEnabled for
		// each row.
		return isRunning;
	}
	@Override
	public boolean isEnabled(int position) {
		if (isRunning)
			return true;
		else if (!isRunning)
			return position == 0 ? true : false;
		return true;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the row's map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup p) {
		

		View sa=LayoutInflater.from(mContext).inflate(R.layout.sela, null);
		TextView tx=(TextView)sa.findViewById(R.id.setTitle);
		TextView msg=(TextView)sa.findViewById(R.id.setmsg);
		ImageView img=(ImageView)sa.findViewById(R.id.setimg);
		tx.setText((String)ls.get(position).get("title"));
		msg.setText((String)ls.get(position).get("msg"));
		// The img value must be an Integer drawable id, or this cast fails.
		img.setImageResource((Integer)ls.get(position).get("img"));
		if(!isRunning&position!=0)
		{
			tx.setTextColor(Color.parseColor("#666666"));
			msg.setTextColor(Color.parseColor("#666666"));
			img.setAlpha(70);
		}
		return sa;
	}

}
