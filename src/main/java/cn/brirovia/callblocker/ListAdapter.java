/*
 * Feeds a ListView with contact rows that show a name, a number and a checkbox. getView builds a
 * fresh row from R.layout.cts on every call and fills it from cts. It then flips the checkbox once
 * for each time the row's position appears in checkList, and the visiable flag hides every
 * checkbox.
 */
package cn.brirovia.callblocker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.List;

class ListAdapter extends BaseAdapter {
	  private LayoutInflater mInflater;
	  /**
	   * True hides the checkboxes (GONE), false shows them; it is read on each getView call.
	   */
	  boolean visiable;
	  List<NumAndName> cts;
	  List<Integer> checkList;
	  public ListAdapter(Context context,List<NumAndName> cts,List<Integer> checkList) {
		  mInflater = LayoutInflater.from(context); 
		  this.cts=cts;
		  this.checkList=checkList;
	  }

	  public int getCount() {
		  return cts.size();
	  }

	  public Object getItem(int position) {
		  return cts.get(position);
	  }

	  /**
	   * Every row reports id 0, so rows cannot be told apart by id.
	   */
	  public long getItemId(int position) {
	   return 0;
	  }

	  ViewHolder holder;

	  public View getView(int position, View convertView, ViewGroup parent) { 

		  convertView = mInflater.inflate(R.layout.cts, null);
		  holder = new ViewHolder();
	   
		  holder.name = (TextView) convertView.findViewById(R.id.ctsName);
		  holder.number=(TextView) convertView.findViewById(R.id.ctsNumber);
		  holder.chk=(CheckBox)convertView.findViewById(R.id.ctschk);
		  if(visiable)
		  {
			  holder.chk.setVisibility(View.GONE);
		  }
		  else
		  {
			  holder.chk.setVisibility(View.VISIBLE);
		  }
		  convertView.setTag(holder);
		  holder.name.setText(cts.get(position).name);
		  holder.number.setText(cts.get(position).number);
		  // Each matching entry toggles the box, so a position listed twice ends back in its
		  // inflated state.
		  for(int i=0;i<checkList.size();i++)
		  {
			  if (position==checkList.get(i)) {
					holder=(ViewHolder) convertView.getTag();
					if (!holder.chk.isChecked()) {
						holder.chk.setChecked(true);
						
					}else {
						holder.chk.setChecked(false);
						
					}
					
				}
		  }
		  
		  return convertView;
		  }

	  class ViewHolder {
		  TextView name;
		  TextView number;
		  CheckBox chk;
	  }

}
