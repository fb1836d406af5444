/*
 * Base for the ad-network adapters. createAdAdapter turns an SDKBean's code into an adapter,
 * loading most of them by class name. A caller sets a listener and calls getAdView; subclasses
 * build the SDK view there and start a 5-second one-shot timer. The result arrives either from an
 * SDK callback or from timeOut on the timer thread, and the isTimeOut and isDied flags are how
 * each path learns the other has already reported.
 */
package net.prinevan.ad;

import android.content.Context;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.Timer;
import java.util.TimerTask;

import net.prinevan.ad.bean.SDKBean;

abstract class BaseAdapter {
	/**
	 * Null until setBaseAdapterListener is called; destroy clears it again, so every report first
	 * checks for null.
	 */
	BaseAdapterListener adListener;
	/**
	 * Replaced with a new Timer on each createTimer call.
	 */
	Timer timer;
	/**
	 * Set by destroy and stop; subclass SDK callbacks report only while it is false.
	 */
	boolean isTimeOut = false;
	/**
	 * Set once a result has been reported; subclass timeOut methods check it before reporting a
	 * failure.
	 */
	boolean isDied = false;

	SDKBean sdkBean;

	BaseAdapter(SDKBean sdkBean) {
		this.sdkBean = sdkBean;
	}

	protected void createTimer() {
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				timeOut();
				// The timer runs this one task, so its thread is ended once the task has run.
				timer.cancel();
			}
		};
		// Fires 5000 ms after getAdView, on the timer's own thread rather than the UI thread.
		timer.schedule(task, 5000);
	}

	static BaseAdapter createAdAdapter(SDKBean sdkBean) {
		BaseAdapter menueAdBridge;
		try {
			// Code 1 and any unlisted code build AdLayoutAdapter directly. Every other code loads
			// its class by name, so if that class cannot be loaded or constructed the result is
			// null.
			switch (sdkBean.getSdkCode()) {
			case 1:
				menueAdBridge = new AdLayoutAdapter(sdkBean);
				break;
			case 2:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.AdmobAdapter", sdkBean);
				break;
			case 3:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.YoumiAdapter", sdkBean);
				break;
			case 4:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.WooBooAdapter", sdkBean);
				break;
			case 5:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.AdwoAdapter", sdkBean);
				break;
			case 6:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.DomobAdapter", sdkBean);
				break;
			case 7:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.WiyunAdapter", sdkBean);
				break;
			case 8:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.WapsAdapter", sdkBean);
				break;
			case 9:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.SmartmadAdapter", sdkBean);
				break;
			case 10:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.MillennialAdapter", sdkBean);
				break;
			case 11:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.MobclixAdapter", sdkBean);
				break;
			case 12:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.MadvertiseAdapter", sdkBean);
				break;
			case 13:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.InmobiAdapter", sdkBean);
				break;
			case 14:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.NexageAdapter", sdkBean);
				break;
			case 15:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.AppFloodAdapter", sdkBean);
				break;
			case 16:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.MedibaadAdapter", sdkBean);
				break;
			case 17:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.SmaatoAdapter", sdkBean);
				break;
			case 18:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.AdfonicAdapter", sdkBean);
				break;
			case 19:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.MobfoxAdapter", sdkBean);
				break;
			case 20:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.BuzzcityAdapter", sdkBean);
				break;
			case 21:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.WapstartAdapter", sdkBean);
				break;
			case 1001:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.MoPubAdapter", sdkBean);
				break;
			case 1002:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.AdmarvelAdapter", sdkBean);
				break;
			case 1003:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.JaAmoadAdapter", sdkBean);
				break;
			case 1004:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.JaAdlantisAdapter", sdkBean);
				break;
			case 1005:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.JaIMobileAdapter", sdkBean);
				break;
			case 1006:
				menueAdBridge = initMenueAdBridge("net.prinevan.ad.JaSmarTapAdapter", sdkBean);
				break;
			 case 1007:
			 menueAdBridge = initMenueAdBridge("net.prinevan.ad.JaAdStirAdapter", sdkBean);
			 break;
			default:
				menueAdBridge = new AdLayoutAdapter(sdkBean);
				break;
			}
		} catch (VerifyError ve) {
			ve.printStackTrace();
			menueAdBridge = new AdLayoutAdapter(sdkBean);
		}

		return menueAdBridge;
	}

	private static BaseAdapter initMenueAdBridge(String className,
			SDKBean sdkBean) {
		BaseAdapter tmpMenueAdBridge = null;
		try {
			Class<?> adClass = Class.forName(className);
			Class<?> parameterType = SDKBean.class;
			// Looks up the (SDKBean) constructor, which the shown subclasses declare
			// package-private; reflective access works because this class is in the same package.
			Constructor<?> adConstructor = adClass
					.getDeclaredConstructor(parameterType);
			tmpMenueAdBridge = (BaseAdapter) adConstructor
					.newInstance(new Object[] { sdkBean });
		} catch (Exception cnfe) {
		}
		// Any exception on the way, from a missing class to a constructor that throws, is caught
		// and ignored, so null is returned.
		return tmpMenueAdBridge;
	}

	void setBaseAdapterListener(BaseAdapterListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Marks the adapter finished, ends the timer's thread and drops the listener so no further
	 * reports reach it.
	 */
	void destroy() {
		this.isTimeOut = true;
		this.isDied = true;
		if (timer != null) {
			timer.cancel();
		}
		if (adListener != null) {
			adListener = null;
		}
	}

	/**
	 * Sets only isTimeOut, so later SDK callbacks stop reporting while the timer, the listener and
	 * isDied stay as they are, and timeOut can still fire.
	 */
	void stop() {
		this.isTimeOut = true;
	}

	public SDKBean getSdkBean() {
		return sdkBean;
	}

	/**
	 * Subclasses call this after building their view to start the timer, and they ignore the null
	 * it returns.
	 */
	View getAdView(Context context) {
		createTimer();
		return null;
	};

	/**
	 * Returns the view built by the last getAdView call, or null before one.
	 */
	abstract View getCurrentView();

	/**
	 * Run once by the timer; each implementation decides whether to report a failure or a success.
	 */
	abstract void timeOut();

}
