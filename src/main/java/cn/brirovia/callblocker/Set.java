/*
 * Shows the call blocker's settings as a list of rows and keeps each setting in its own
 * SharedPreferences file. onCreate loads the stored values, lets getLocaleLanguage choose the row
 * positions by locale, and builds the rows with getList, whose order depends on those positions.
 * The click listener maps a tapped position back to a setting. It either toggles that setting or
 * opens a single-choice dialog built from getDialogList, then saves the new value, replaces the
 * matching row in list and notifies the adapter. getLocaleLanguage and getModen must run before
 * getList, because getList reads resCode and moden. The options menu opens help, a market search,
 * or a feedback dialog that leads to an email intent.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.brirovia.callblocker.adapter.CopyOfSetAdapter;
import cn.brirovia.callblocker.adapter.SetAdapter;

import com.tacotysh.analytics.TacotyAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Set extends Activity {
	/**
	 * Row maps for SetAdapter, each with "title", "msg" and "img" keys; a row's index in this list
	 * must equal the matching row index field below.
	 */
	List<Map<String,Object>> list;
	/**
	 * Stored blocking mode index, mapped to a label by getModen; onCreate falls back to 1 when
	 * nothing is saved.
	 */
	int selmoden;
	/**
	 * Label for selmoden, set by getModen and appended to the mode row's text.
	 */
	String moden;
	/**
	 * Index into respStrings for the reply row; defaults to 1 when nothing is saved.
	 */
	int resp;
	/**
	 * Index into recsav for the record saving row; defaults to 2 when nothing is saved.
	 */
	int rcsav;
	/**
	 * Row positions. Outside zh-CN, resCode stays 100, so no row matches it and getList adds no
	 * reply row; the rows are then 0 service, 1 mode, 2 unknown, 3 notify, 4 record saving. In
	 * zh-CN the reply row takes 3, so notify moves to 4 and record saving to 5.
	 */
	int resCode=100;
	int notyCode=3;
	int recCode=4;
	int unknow=2;
	/**
	 * Cached notify flag; onCreate reloads it from prefs and the notify row toggles it.
	 */
	boolean notyOrNot=true;
	/**
	 * Each of these strings serves both as a SharedPreferences file name and as the key inside
	 * that file.
	 */
	final String NOTY="notify";
	final String RUNSTATE="runing";
	final String CURM="moden";
	final String RESP="resp";
	final String RECSAVE="recsave";
	ListView ls;
	SetAdapter adapter;
	String[] respStrings;
	String[] recsav;
	/**
	 * File name and key for the unknown-number toggle, read with a default of true.
	 */
	final String uk="unknow";
	@Override
	protected void onPause() {
		TacotyAgent.onPause(this, "YOUR_TACOTY_APP_KEY");
		super.onPause();
	}
	@Override
	protected void onResume() {
		TacotyAgent.onResume(this, "YOUR_TACOTY_APP_KEY");
		super.onResume();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if(item.getItemId()==3){
			Intent i =new Intent(this,Help.class);
			startActivity(i);
		}else if(item.getItemId()==1){
			Uri uri=Uri.parse("market://search?q=pub:\"Sample Publisher\"");
			Intent it=new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
		}else{
			feedback();
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 1 to 3 are the values onOptionsItemSelected compares against.
		menu.add(0, 1, 0, R.string.more).setIcon(R.drawable.more);
		menu.add(0,2,0,R.string.feedback).setIcon(R.drawable.rsp);
		menu.add(0, 3, 0, R.string.help).setIcon(R.drawable.help);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Stored values are loaded before getList runs, because its row text and icons come from
		// them.
		setContentView(R.layout.set);
		setTitle(R.string.set);
		ls=(ListView)findViewById(R.id.setlst);
		SharedPreferences spf=getSharedPreferences("moden", Context.MODE_PRIVATE);
		selmoden=spf.getInt("moden", 1);
		// Must run before getList, which checks resCode to decide whether the reply row exists.
		getLocaleLanguage();
		notyOrNot=getSharedPreferences("notify", Context.MODE_PRIVATE).getBoolean("notify", true);
		resp=getSharedPreferences(RESP, Context.MODE_PRIVATE).getInt(RESP, 1);
		rcsav=getSharedPreferences(RECSAVE, Context.MODE_PRIVATE).getInt(RECSAVE, 2);
		respStrings=getResources().getStringArray(R.array.resp);
		recsav=getResources().getStringArray(R.array.saverecord);
		// Sets moden so the mode row can show the current mode label.
		getModen(selmoden);
		list=getList();
		adapter=new SetAdapter(this, list);
		// The adapter's running flag comes from the same preference that decides row 0's text.
		SharedPreferences settings = getSharedPreferences(RUNSTATE, Context.MODE_PRIVATE);
		boolean isRunning=settings.getBoolean(RUNSTATE, true);
		adapter.isRunning=isRunning;
		ls.setAdapter(adapter);
		ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// Service row: flips the stored running flag, replaces row 0 with the matching
				// text and check icon, and notifies the adapter.
				if(position==0){
					// The state is read from prefs with a default of true, so on a fresh install
					// the first tap stops the service.
					SharedPreferences settings = getSharedPreferences(RUNSTATE, Context.MODE_PRIVATE);
					boolean isRunning=settings.getBoolean(RUNSTATE, true);
					if(!isRunning){
						settings.edit().putBoolean(RUNSTATE, true).commit();
						adapter.isRunning=true;
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("title", getString(R.string.opser));
						map.put("msg", getString(R.string.serrun));
						map.put("img", R.drawable.check_on);
						list.set(0, map);
						adapter.notifyDataSetChanged();
					}else{
						Map<String, Object> map=new HashMap<String, Object>();
						map.put("title", getString(R.string.opser));
						map.put("msg", getString(R.string.serstop));
						map.put("img", R.drawable.check_off);
						list.set(0, map);
						adapter.isRunning=false;
						adapter.notifyDataSetChanged();
						settings.edit().putBoolean(RUNSTATE, false).commit();
					}
				}else if(position==1){
					//弹出模式选择对话框
					ListView ls=new ListView(Set.this);
					ls.setBackgroundColor(Color.WHITE);
					ls.setCacheColorHint(Color.WHITE);
					// The four mode labels, in the order getModen maps 0 to 3; po marks the
					// current choice.
					final CopyOfSetAdapter cosa=new CopyOfSetAdapter(Set.this, getDialogList());
					cosa.po=selmoden;
					ls.setAdapter(cosa);
					// The positive button only dismisses the dialog; a choice is made by tapping a
					// row, which the listener below handles.
					final AlertDialog al=
					new AlertDialog.Builder(Set.this) 
					.setTitle(R.string.selmodn)
					.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					})
					.setView(ls)
					.show();
					ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							//保存现在的模式
							SharedPreferences curmoden=getSharedPreferences("moden", Context.MODE_PRIVATE);
							// The tapped row index is saved as the mode, so the dialog order must
							// stay aligned with getModen.
							curmoden.edit().putInt("moden", position).commit();
							selmoden=position;
							cosa.po=selmoden;
							cosa.notifyDataSetChanged();
							al.cancel();
							// The whole list is rebuilt and a new adapter is set, so the mode row
							// shows the new label.
							getModen(selmoden);
							list=getList();
							adapter=new SetAdapter(Set.this, list);
							Set.this.ls.setAdapter(adapter);
							adapter.notifyDataSetChanged();
						}
					});
				}else if(position==resCode){
					SharedPreferences onces=getSharedPreferences("moden", Context.MODE_PRIVATE);
					// A flag stored under "onces" in the moden file; the toast shows only while it
					// is 0, so it appears once per install.
					int i =onces.getInt("onces", 0);
					if(i==0){
						Toast.makeText(Set.this, "请确保开启来电转移功能", Toast.LENGTH_LONG).show();
						onces.edit().putInt("onces", 1).commit();
					}
					ListView lv=new ListView(Set.this);
					lv.setBackgroundColor(Color.WHITE);
					lv.setCacheColorHint(Color.WHITE);
					final CopyOfSetAdapter cosa=
							new CopyOfSetAdapter(Set.this, getDialogList(respStrings));
					cosa.po=resp;
					lv.setAdapter(cosa);
					final AlertDialog al= new AlertDialog.Builder(Set.this) 
					.setView(lv)
					.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					})
					.setTitle(R.string.selres)
					.show();
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The highlight and row text are updated before the call is placed.
							resp=position;
							cosa.po=resp;
							cosa.notifyDataSetChanged();
							Map<String,Object> map=new HashMap<String,Object>();
							map.put("title",getString(R.string.selres));
							map.put("msg", getString(R.string.curmoden)+respStrings[resp]);
							map.put("img", android.R.drawable.ic_menu_more);
							list.set(resCode, map);
							adapter.notifyDataSetChanged();
							// Each choice dials its own code string through the CALL action; any
							// other position dials nothing but is still saved below.
							Intent i =new Intent("android.intent.action.CALL");
							switch (position) {
							case 2:
								i.setData(Uri.parse("tel:**67*13900000002%23"));
								startActivity(i);
							break;
							case 1:
								i.setData(Uri.parse("tel:%23%2367%23"));
								startActivity(i);
							break;
							case 3:
								i.setData(Uri.parse("tel:**67*13800000000%23"));
								startActivity(i);
							break;
							case 0:
								i.setData(Uri.parse("tel:**67*13900000001%23"));
								startActivity(i);
							break;

							default:
								break;
							}
							//保存配置
							SharedPreferences respon=getSharedPreferences(RESP, Context.MODE_PRIVATE);
							respon.edit().putInt(RESP, position).commit();
							al.cancel();
						}
					});				
				}else if(position==notyCode){
					//是否开启通知
					Map<String,Object> map=new HashMap<String,Object>();
					map.put("title", getString(R.string.notify));
					map.put("msg", getString(R.string.noti));
					
					if(notyOrNot){
						//设置图片
						map.put("img", R.drawable.check_off);
						notyOrNot=false;
					}else{
						map.put("img", R.drawable.check_on);
						notyOrNot=true;
					}
					SharedPreferences isNoty=getSharedPreferences(NOTY, Context.MODE_PRIVATE);
					isNoty.edit().putBoolean(NOTY, notyOrNot).commit();
					list.set(notyCode, map);
					adapter.notifyDataSetChanged();
					
				}else if(position==recCode){
					ListView lv=new ListView(Set.this);
					lv.setBackgroundColor(Color.WHITE);
					lv.setCacheColorHint(Color.WHITE);
					lv.setFocusable(false);
					final CopyOfSetAdapter cosa=new CopyOfSetAdapter(Set.this, getDialogList(recsav));
					cosa.po=rcsav;
					lv.setAdapter(cosa);
					final AlertDialog al= new AlertDialog.Builder(Set.this)
					.setTitle(R.string.saverec)
					.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					})
					.setView(lv)
					.show();
					lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
                            cosa.po=rcsav;
                            cosa.notifyDataSetChanged();
							// The choice is kept in rcsav and saved, then the row's text is taken
							// from recsav at that index.
							rcsav=position;

							SharedPreferences rese=getSharedPreferences(RECSAVE, Context.MODE_PRIVATE);
							rese.edit().putInt(RECSAVE, position).commit();
							
							Map<String,Object> map=new HashMap<String,Object>();
							map.put("title", getString(R.string.saverec));
							map.put("msg", recsav[rcsav]);
							map.put("img", android.R.drawable.ic_menu_more);
							list.set(recCode, map);
							adapter.notifyDataSetChanged();
							al.cancel();
						}
					});
				}else if(position==unknow){
					SharedPreferences isukw=getSharedPreferences(uk, Context.MODE_PRIVATE);
					boolean unknow=isukw.getBoolean(uk, true);
					Map<String,Object> map=new HashMap<String,Object>();
					map.put("title", getString(R.string.unkonw));
					map.put("msg", getString(R.string.unkonw));
					if(unknow){
						map.put("img", R.drawable.check_off);
						unknow=false;
					}else{
						map.put("img", R.drawable.check_on);
						unknow=true;
					}
					System.out.println(unknow+"***");
					list.set(Set.this.unknow, map);
					adapter.notifyDataSetChanged();
					isukw.edit().putBoolean(uk, unknow).commit();
				}
		    }
        });
		
		super.onCreate(savedInstanceState);
	}
	

	/**
	 * Builds rows in display order: service, mode, unknown, the reply row only when resCode is 3,
	 * notify, then record saving. The row index fields must match this order. It reads moden,
	 * respStrings, resp, notyOrNot, recsav and rcsav, so all of them must be set first.
	 */
	private List<Map<String,Object>> getList(){
		SharedPreferences settings = getSharedPreferences(this.RUNSTATE, Context.MODE_PRIVATE);
		boolean isRunning=settings.getBoolean(this.RUNSTATE, true);
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		Map<String,Object> map=new HashMap<String,Object>();
		if(isRunning){
			map.put("title", this.getString(R.string.opser));
			map.put("msg", this.getString(R.string.serrun));
			map.put("img", R.drawable.check_on);
		}else{
			map.put("title", this.getString(R.string.opser));
			map.put("msg", this.getString(R.string.serstop));
			map.put("img", R.drawable.check_off);
		}
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("title", getString(R.string.selmodn));
		map.put("msg", getString(R.string.curmoden)+this.moden);
		map.put("img", android.R.drawable.ic_menu_more);
		list.add(map);
		map=new HashMap<String,Object>();
		// The unknown flag defaults to true, the same default the click handler uses.
		SharedPreferences isukw=getSharedPreferences(this.uk, Context.MODE_PRIVATE);
		boolean unknow=isukw.getBoolean(uk, true);
		if(!unknow){
			map.put("title", this.getString(R.string.unkonw));
			map.put("msg", this.getString(R.string.unkonw));
			map.put("img", R.drawable.check_off);
		}else{
			map.put("title", this.getString(R.string.unkonw));
			map.put("msg", this.getString(R.string.unkonw));
			map.put("img", R.drawable.check_on);
		}
		list.add(map);
		if(resCode==3){
			//中文版本回复模式
			Map<String,Object> map1=new HashMap<String,Object>();
			map1.put("title",this.getString(R.string.selres));
			map1.put("msg", this.getString(R.string.curmoden)+this.respStrings[resp]);
			map1.put("img", android.R.drawable.ic_menu_more);
			list.add(map1);
		}
		
		map=new HashMap<String,Object>();
		map.put("title", this.getString(R.string.notify));
		map.put("msg", this.getString(R.string.noti));
		if(this.notyOrNot){
			map.put("img", R.drawable.check_on);
		}else{
			map.put("img", R.drawable.check_off);
		}
		list.add(map);
		map=new HashMap<String,Object>();
		map.put("title", this.getString(R.string.saverec));
		map.put("msg", this.recsav[rcsav]);
		map.put("img", android.R.drawable.ic_menu_more);
		list.add(map);
		return list;
	}
	/**
	 * Mode labels in index order 0 to 3, the same mapping getModen uses.
	 */
	private List<Map<String,Object>> getDialogList(){
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		Map<String,Object> map=new HashMap<String,Object>();
		String str=this.getString(R.string.interceptAll);
		map.put("text", str);
		list.add(map);
		Map<String,Object> map1=new HashMap<String,Object>();
		String str1=this.getString(R.string.blackerOnly);
		map1.put("text", str1);
		list.add(map1);
		Map<String,Object> map2=new HashMap<String,Object>();
		String str2=this.getString(R.string.whiteOnly);
		map2.put("text", str2);
		list.add(map2);
		
		Map<String,Object> map3=new HashMap<String,Object>();
		String str3=this.getString(R.string.whiteAndCts);
		map3.put("text", str3);
		list.add(map3);
		return list;
	}
	
	/**
	 * One dialog row per string, each stored under the "text" key like the fixed mode list.
	 */
	private List<Map<String,Object>> getDialogList(String[] str){
		List<Map<String,Object>> list=new ArrayList<Map<String,Object>>();
		for(int i=0;i<str.length;i++){
			Map<String,Object> map2=new HashMap<String,Object>();
			map2.put("text", str[i]);
			list.add(map2);
		}
		return list;
	}
	
	/**
	 * Any value other than 0, 1 or 2 falls through to the last label, so an out-of-range saved
	 * mode still shows text.
	 */
	private void getModen(int i){
		if(i==0){
			this.moden=this.getString(R.string.interceptAll);
		}else if(i==1){
			this.moden=this.getString(R.string.blackerOnly);
		}else if(i==2){
			this.moden=this.getString(R.string.whiteOnly);
		}else{
			this.moden=this.getString(R.string.whiteAndCts);
		}
	}
	/**
	 * Language and country are formatted as, for example, "zh-CN". Only that exact value shifts
	 * the row indices, so "zh-TW", or "zh-" with an empty country, keeps the defaults.
	 */
	public void getLocaleLanguage(){ 
		Locale l = Locale.getDefault(); 
		String lang = String.format("%s-%s", l.getLanguage(),l.getCountry()); 
		if(lang.equals("zh-CN")){
			resCode=3;
			this.notyCode=4;
			this.recCode=5;
			this.unknow=2;
		}
	}
	/**
	 * Send starts feedbackSend; Close only dismisses the dialog.
	 */
	private void feedback(){
		new AlertDialog.Builder(this)
    	.setTitle(getText(R.string.feedback))
    	.setMessage(getText(R.string.feedback_info))
    	.setPositiveButton(getText(R.string.feedback_send), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				feedbackSend();
				
			}
    		
    	})
    	.setNegativeButton(getText(R.string.feedback_close), new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
			}
    		
    	})
    	.show();
	}
	/**
	 * Builds a send intent whose body is MODEL_SDK_RELEASE on the first line, followed by the
	 * declaration text.
	 */
	private void feedbackSend(){
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
		i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + getString(R.string.feedback));
		
		StringBuffer bodyBuffer = new StringBuffer();
		bodyBuffer.append(android.os.Build.MODEL).append("_");
		bodyBuffer.append(android.os.Build.VERSION.SDK).append("_");
		bodyBuffer.append(android.os.Build.VERSION.RELEASE);
		bodyBuffer.append("\n");
		bodyBuffer.append(getText(R.string.feedback_declaration));
		i.putExtra(Intent.EXTRA_TEXT, bodyBuffer.toString());
		this.startActivity(i);
	}
}
