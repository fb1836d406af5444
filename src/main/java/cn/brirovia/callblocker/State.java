/*
 * Shows the blocker's current mode and whether it is running, and opens Set from the button or the
 * mode image. Tapping the switch image flips the running flag stored in shared preferences, then
 * getSate reads the state again through GetState. In modes 2 and 3 while running, getSate posts a
 * Runnable that reposts itself every second and sends a message. The handler answers each message
 * by swapping between two images, so the mode image blinks. onResume and onDestroy remove that
 * Runnable, and onCreate also fills a row of five icon ad views sized by screen density.
 */
package cn.brirovia.callblocker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brirovia.callblocker.util.GetState;

import com.directtap.DirectTap;
import com.tacotysh.analytics.TacotyAgent;

import net.prinevan.ad.AdLayout;

public class State extends Activity {
	TextView state;
	ImageView myview;
	GetState stateReader;
	/**
	 * Mode number read from GetState; getSate handles 0, 1 and 2 and treats any other value as the
	 * white-list-and-contacts mode.
	 */
	int moden = 0;
	Button setBtn;
	ImageView imageView;
	boolean isRunning;
	/**
	 * Flips on every handler message to pick one of the two images, giving one image change per
	 * second.
	 */
	boolean change=false;
	final String RUNSTATE="runing";
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (change == false) {
				if (moden==2)
					imageView.setImageResource(R.drawable.whiteonly);
				else imageView.setImageResource(R.drawable.whandcts);
				change = true;
			} else {
				if (moden==2)
					imageView.setImageResource(R.drawable.whiteonly2);
				else imageView.setImageResource(R.drawable.whandcts2);
				change = false;
			}
			super.handleMessage(msg);
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(run);
		if (adLayout != null) {
			adLayout.onDestroy();
		}
	}
	/**
	 * Reposts itself before sending, so a single post keeps it ticking every 1000 ms until
	 * removeCallbacks(run) drops the pending post.
	 */
	Runnable run = new Runnable() {
		@Override
		public void run() {
			handler.postDelayed(run, 1000);
			handler.sendMessage(new Message());
		}
	};
	@Override
	protected void onPause() {
		TacotyAgent.onPause(this,"YOUR_TACOTY_APP_KEY");
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		DirectTap.Icon.load(this);
		moden = stateReader.getModen();
		// Clears pending ticks before getSate, which posts run again in modes 2 and 3 while
		// running; the | and & on booleans evaluate both sides.
		if((moden==0|moden==1)&isRunning)
			handler.removeCallbacks(run);
		else if(moden==2|moden==3)
			handler.removeCallbacks(run);
		getSate();
		TacotyAgent.onResume(this,"YOUR_TACOTY_APP_KEY");
	}
	private AdLayout adLayout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.state);
		//Start Adlayout
		adLayout = (AdLayout)findViewById(R.id.adlayout2);
		state = (TextView) findViewById(R.id.curstate);
		myview = (ImageView) findViewById(R.id.myview);
		imageView = (ImageView) findViewById(R.id.curimge);
		setBtn = (Button) findViewById(R.id.setbtn);
		SharedPreferences sp = getSharedPreferences(RUNSTATE, MODE_PRIVATE);
		// Defaults to true, so with no stored value the switch shows as on.
		isRunning = sp.getBoolean(RUNSTATE, true);
		if (isRunning)
			myview.setImageResource(R.drawable.sw1);
		else
			myview.setImageResource(R.drawable.sw2);
		stateReader = new GetState(this);
		moden = stateReader.getModen();
		getSate();
		setBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(State.this, Set.class);
				startActivity(intent);

			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(State.this, Set.class);
				startActivity(intent);

			}
		});
		// Starts blinking when the mode is neither 0 nor 1, for example mode 2 or 3.
		if ((moden == 0|moden==1)==false)
			handler.post(run);
		myview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				boolean isRun;
				SharedPreferences sp = getSharedPreferences(RUNSTATE, MODE_PRIVATE);
				// Reads the stored flag and writes its opposite, so each tap toggles it; commit
				// writes before getSate runs.
				isRun = sp.getBoolean(RUNSTATE, true);
				if (isRun) {
					isRun = false;
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean(RUNSTATE, false);
					ed.commit();
				} else {
					isRun = true;
					SharedPreferences.Editor ed = sp.edit();
					ed.putBoolean(RUNSTATE, isRun);
					ed.commit();
				}
				getSate();
				if (isRun)
					myview.setImageResource(R.drawable.sw1);
				else
					myview.setImageResource(R.drawable.sw2);
			}
		});
		DisplayMetrics dm=new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		//Start Directtap
		new DirectTap.Starter(this, "YOUR_DIRECTTAP_APP_ID").start();
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Screens with density 2.0 or more get icons of size 66, others size 60; both branches add
		// five icons.
		if(dm.density>=2.0){
			linearLayout.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(66).build());
			linearLayout.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(66).build());
			linearLayout.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(66).build());
			linearLayout.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(66).build());
			linearLayout.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(66).build());
		}
		else{
			linearLayout.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(60).build());
			linearLayout.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(60).build());
			linearLayout.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(60).build());
			linearLayout.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(60).build());
			linearLayout.addView(new DirectTap.Icon(this).setLoadOnCreate(false).setIconSize(60).build());
		}
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.directtap);
		viewGroup.addView(linearLayout);
		super.onCreate(savedInstanceState);
	}

	void setViewState() {

	}

	/**
	 * Builds the mode label and image from GetState.getRun and getModen, then starts or stops
	 * blinking in modes 2 and 3.
	 */
	public void getSate() {
		GetState stateReader = new GetState(this);
		isRunning = stateReader.getRun();
		moden = stateReader.getModen();
		if (moden == 0) {
			state.setText(getString(R.string.curmoden)
					+ getString(R.string.interceptAll));
			if (isRunning)
				imageView.setImageResource(R.drawable.acall);
			else
				imageView.setImageResource(R.drawable.acall2);
		} else if (moden == 1) {
			state.setText(getString(R.string.curmoden)
					+ getString(R.string.blackerOnly));
			if (isRunning)
				imageView.setImageResource(R.drawable.blackeronly);
			else
				imageView.setImageResource(R.drawable.blackeronly2);
		} else if (moden == 2) {
			state.setText(getString(R.string.curmoden)
					+ getString(R.string.whiteOnly));
			if (isRunning){
				imageView.setImageResource(R.drawable.whiteonly);
				handler.post(run);
			}
			else{
				imageView.setImageResource(R.drawable.whiteonly3);
				handler.removeCallbacks(run);
			}
		} else {
			state.setText(getString(R.string.curmoden)
					+ getString(R.string.whiteAndCts));
			if (isRunning){
				imageView.setImageResource(R.drawable.whandcts);
				handler.post(run);
			}
			else{
				imageView.setImageResource(R.drawable.whandcts3);
				handler.removeCallbacks(run);
			}

		}
		// When not running, the label becomes the closed-service text whatever the mode, while the
		// image keeps its mode-specific stopped version.
		if (isRunning == false){
			state.setText(R.string.serclo);
		}
	}

}
