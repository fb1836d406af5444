/*
 * Draws an on/off switch from bitmaps: a background with a knob drawn at swX. flush reads the
 * filter state from the runing preferences file, picks the red or white background and the knob,
 * places the knob, and asks for a redraw. The constructor calls flush, so drawbit is set before
 * the first onDraw.
 */
package cn.brirovia.callblocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

public class SwitchView extends View implements Runnable {

	Context context;
	boolean switchOn = false;
	Bitmap switchImage;
	Bitmap bitbgred;
	Bitmap bitbgwh;
	Bitmap sw1;
	Bitmap sw2;
	Bitmap drawbit;
	int swX;

	public SwitchView(Context context) {
		this(context, null);
	}

	public SwitchView(Context c, AttributeSet attr) {
		super(c, attr);
		context = c;

		bitbgred = ((BitmapDrawable) getResources().getDrawable(
				R.drawable.sw1)).getBitmap();

		bitbgwh = ((BitmapDrawable) getResources().getDrawable(R.drawable.sw2))
				.getBitmap();
		sw1 = ((BitmapDrawable) getResources().getDrawable(R.drawable.sw3))
				.getBitmap();
		sw2 = ((BitmapDrawable) getResources().getDrawable(R.drawable.sw4))
				.getBitmap();
		switchImage = sw1;
		swX = 0;
		flush();
	}

	protected void onDraw(Canvas canvas) {

		Paint p = new Paint();
		canvas.drawBitmap(drawbit, 0, 0, p);// 背景图片
		canvas.drawBitmap(switchImage, swX, 0, p);// 按钮
		super.onDraw(canvas);
	}

	public void run() {

	}

	public void flush() {
		String RUNSTATE = "runing";
		SharedPreferences settings = context.getSharedPreferences(
				RUNSTATE, Context.MODE_PRIVATE);
		switchOn = settings.getBoolean(RUNSTATE, true);// 默认相应过滤
		if (!switchOn) {
			drawbit = bitbgwh;
			switchOn = false;
			swX = 0;
			switchImage = sw1;
		} else {
			drawbit = bitbgred;
			switchOn = true;
			if (swX == 0) {
				// Moves the knob to the right edge: background width minus the current knob width,
				// for example 120 − 50 = 70. The swX == 0 check keeps repeated flushes from
				// pushing it further.
				swX += bitbgred.getWidth() - switchImage.getWidth();
			}

			switchImage = sw2;
		}
		// postInvalidate schedules onDraw and may be called off the UI thread.
		postInvalidate();
	}

}
