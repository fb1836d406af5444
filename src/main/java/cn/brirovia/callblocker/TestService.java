/*
 * When started, saves the ringer mode, sets silent, then at once restores the saved mode. Binding
 * returns null, so it can only be started. The work runs in onStart.
 */
package cn.brirovia.callblocker;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;

public class TestService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// 获取当前的声音模式。
		int mode = mAudioManager.getRingerMode();
		// 设置系统静音模式
		mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		// 设定回原模式
		mAudioManager.setRingerMode(mode);
		
		super.onStart(intent, startId);
	}

}
