/*
 * Draws an on/off switch from four bitmaps: a background and a knob image for each state. flush
 * reads the shared "runing" setting. When running it picks the red background and moves the knob
 * to the right edge; when stopped it picks the other background with the knob at x 0. It then
 * requests a redraw.
 */
package cn.brirovia.callblocker.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import cn.brirovia.callblocker.R;

public class SwitchView extends View implements Runnable {

	Context context;
	/**
	 * bitbgred is drawn while running and bitbgwh while stopped; sw1 is the stopped knob and sw2
	 * the running one.
	 */
	Bitmap bitbgwh, bitbgred, sw1, sw2;
	/**
	 * sw and drawbit hold the bitmaps onDraw paints, and flush keeps them in step with the
	 * setting.
	 */
	Bitmap sw, drawbit;

	boolean running = false;
	int swX;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		bitbgred = ((BitmapDrawable) getResources().getDrawable(R.drawable.sw1))
				.getBitmap();
		bitbgwh = ((BitmapDrawable) getResources().getDrawable(R.drawable.sw2))
				.getBitmap();
		sw1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.sw3))
				.getBitmap();
		sw2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.sw4))
				.getBitmap();
		sw = sw1;
		swX = 0;
		flush();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Paint paint = new Paint();
		canvas.drawBitmap(drawbit, 0, 0, paint);
		// The knob is painted after the background so it sits on top.
		canvas.drawBitmap(sw, swX, 0, paint);
		super.onDraw(canvas);
	}

	@Override
	public void run() {
	}

	public void flush() {
		String RUNSTATE = "runing";
		SharedPreferences settings = context.getSharedPreferences(RUNSTATE, Context.MODE_PRIVATE);
		running = settings.getBoolean(RUNSTATE, true);
		if (!running) {
			drawbit = bitbgwh;
			running = false;
			swX = 0;
			sw = sw1;
		} else {
			drawbit = bitbgred;
			running = true;
			// The right-edge offset is the background width minus the current knob width, e.g. 120
			// - 50 = 70. It is computed only when x is 0, so repeated flushes while running keep
			// the same offset.
			if (swX == 0)
				swX = swX + bitbgred.getWidth()
						- sw.getWidth();
			sw = sw2;
		}
		// postInvalidate may be called from any thread and schedules onDraw on the UI thread.
		postInvalidate();
	}
}
