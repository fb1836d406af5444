/*
 * Shows a two-row menu for blocked calls and blocked SMS, and opens the matching history screen
 * when a row is tapped. Each row label carries a count read from the "newcall" or "newsms"
 * preference file. onCreate builds the list and a horizontal row of five icon ad views. onResume
 * rebuilds the adapter so that counts changed elsewhere show when the user comes back, such as the
 * call counter that Callhis resets. It also loads the icons, which are built with loading on
 * create turned off.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.directtap.DirectTap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.prinevan.ad.AdLayout;

public class CallRecord extends Activity {
    /**
     * Replaced on every resume, because a new adapter over fresh maps is how the counts are
     * refreshed.
     */
    SimpleAdapter adapter;
    ListView nbList;
    final int BLACKER = 0;
    final int BLACKERAREA = 1;
    final int WHITER = 2;
    final int WHITERAREA = 3;
    final String BLACKORWHITE = "type";
    private AdLayout adLayout;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adLayout comes from findViewById, which returns null when the layout has no such view,
        // hence the check.
        if(adLayout != null) {
            adLayout.onDestroy();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.baw);
        adLayout = (AdLayout) this.findViewById(R.id.adlayout0);
        nbList = (ListView) this.findViewById(R.id.nbList);
        adapter = new SimpleAdapter(this, getList(), R.layout.bawlist,
                new String[]{"string", "img"},
                new int[]{R.id.bawdetail, R.id.bawimage});
        nbList.setAdapter(adapter);
        nbList.setOnItemClickListener(new ListView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Positions follow the order in which getList adds rows: 0 is the call history and
                // 1 is the SMS history; any other position does nothing.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(CallRecord.this, Callhis.class);
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intentSms = new Intent(CallRecord.this, SmsRecord.class);
                        startActivity(intentSms);
                        break;
                }
            }
        });
        /**
         * directTap广告移植
         */
        DisplayMetrics dm = new DisplayMetrics();
        // Screen metrics are read only so the icon size can follow the display density.
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        new DirectTap.Starter(this, "YOUR_DIRECTTAP_APP_ID").start();
        LinearLayout mLayout = new LinearLayout(this);
        mLayout.setOrientation(LinearLayout.HORIZONTAL);
        // A density of 2 or more, for example 2.0 or 3.0, gets icons of size 66, while lower
        // densities such as 1.5 get 60; either way five icons go into one horizontal row.
        if (dm.density >= 2) {
            mLayout.addView(new DirectTap.Icon(CallRecord.this).setLoadOnCreate(false).setIconSize(66).build());
            mLayout.addView(new DirectTap.Icon(CallRecord.this).setLoadOnCreate(false).setIconSize(66).build());
            mLayout.addView(new DirectTap.Icon(CallRecord.this).setLoadOnCreate(false).setIconSize(66).build());
            mLayout.addView(new DirectTap.Icon(CallRecord.this).setLoadOnCreate(false).setIconSize(66).build());
            mLayout.addView(new DirectTap.Icon(CallRecord.this).setLoadOnCreate(false).setIconSize(66).build());
        } else {
            mLayout.addView(new DirectTap.Icon(CallRecord.this).setLoadOnCreate(false).setIconSize(60).build());
            mLayout.addView(new DirectTap.Icon(CallRecord.this).setLoadOnCreate(false).setIconSize(60).build());
            mLayout.addView(new DirectTap.Icon(CallRecord.this).setLoadOnCreate(false).setIconSize(60).build());
            mLayout.addView(new DirectTap.Icon(CallRecord.this).setLoadOnCreate(false).setIconSize(60).build());
            mLayout.addView(new DirectTap.Icon(CallRecord.this).setLoadOnCreate(false).setIconSize(60).build());
        }
        ((ViewGroup) this.findViewById(R.id.directtap)).addView(mLayout);
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the two adapter rows, keyed "string" for the label and "img" for the drawable to
     * match the adapter's from-array. A counter that was never written reads as 0, so a fresh
     * install shows "(0)" on both rows.
     */
    private List<Map<String, Object>> getList() {
        List<Map<String, Object>> nbList = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();
        final String newcall = "newcall";
        SharedPreferences callRec = this.getSharedPreferences(newcall, Context.MODE_PRIVATE);
        int mycount = callRec.getInt(newcall, 0);
        map.put("string", this.getString(R.string.modicall) + "(" + mycount + ")");
        map.put("img", R.drawable.callrec);
        nbList.add(map);
        // 得到新短信
        final String newsms = "newsms";
        SharedPreferences smsRec = this.getSharedPreferences(newsms, Context.MODE_PRIVATE);
        int count = smsRec.getInt(newsms, 0);
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("string", this.getString(R.string.modisms) + "(" + count + ")");
        map2.put("img", R.drawable.smsrec);
        nbList.add(map2);
        return nbList;
    }

    /**
     * Runs on return from Callhis or SmsRecord. The counts are re-read here because the old
     * adapter still holds the maps built earlier.
     */
    protected void onResume() {
        // The icons were built with setLoadOnCreate(false), so this is where they are actually
        // loaded.
        DirectTap.Icon.load(CallRecord.this);
        adapter = new SimpleAdapter(this, getList(), R.layout.bawlist,
                new String[]{"string", "img"},
                new int[]{R.id.bawdetail, R.id.bawimage});
        nbList.setAdapter(adapter);
        super.onResume();
    }


}
