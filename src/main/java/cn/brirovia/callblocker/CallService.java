/*
 * Decides whether an incoming call is rejected, based on a running flag and a mode read through
 * GetState, and handles each rejection. onStart takes the number from the intent extras and
 * applies one of four modes: reject every call, reject listed numbers, allow only listed numbers,
 * or allow listed numbers plus numbers that SelectNumber accepts. A rejection calls end, which
 * gets ITelephony through phoner, silences and hangs up, bumps the "newcall" counter and may post
 * a notification. It then calls myEndCall, which writes a row to the Record table and removes the
 * newest matching call-log entry. myEndCall relies on the iTelephony that end fetched and on the
 * incoming_number that onStart stored.
 */
package cn.brirovia.callblocker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import cn.brirovia.callblocker.bean.NumAndName;
import cn.brirovia.callblocker.db.SqlOpen;
import cn.brirovia.callblocker.util.DelRecord;
import cn.brirovia.callblocker.util.GetContacts;
import cn.brirovia.callblocker.util.GetState;
import cn.brirovia.callblocker.util.SelectNumber;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CallService extends Service {
    GetState getState;
    final String dbName = "Blacker";
    final String record = "Record";
    final String NOTY = "notify";
    final String RUNSTATE = "runing";
    final String CURM = "moden";
    final String RESP = "resp";
    final String RECSAVE = "recsave";
    /**
     * Filled by phoner through reflection; if that fails it stays null and end skips the hang-up.
     */
    private ITelephony iTelephony;
    AudioManager mAudioManager;
    /**
     * Set by onStart and read again by myEndCall for the call-log lookup, so myEndCall only serves
     * the call onStart is currently handling.
     */
    String incoming_number;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Every exception in the decision path is caught and printed, so a failure leaves the call
     * alone unless end has already run.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        try {
            getState = new GetState(this);
            boolean run = getState.getRun();
            // When blocking is switched off this returns before the extras are read, and
            // super.onStart is skipped.
            if (!run) {
                return;
            }
            final int moden = getState.getModen();
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            // 对方电话
            incoming_number = bundle.getString("number");
            // unknow defaults to true, so with no saved choice a null number is rejected in modes
            // 1 to 3; an empty number is rejected in those modes whatever the setting.
            SharedPreferences isukw = getSharedPreferences("unknow",
                    Context.MODE_PRIVATE);
            boolean unknow = isukw.getBoolean("unknow", true);
            // Mode 0 rejects every call: end runs before any check, and the later checks only
            // decide what gets logged.
            if (moden == 0) {
                this.end();
                if (incoming_number == null) {
                    myEndCall("", this.getString(R.string.unnum));
                    return;
                }
                if (incoming_number.equals("")) {
                    myEndCall("", this.getString(R.string.unnum));
                    return;
                }
                String name = "";
                List<NumAndName> cts = new ArrayList<NumAndName>();
                GetContacts contacts = new GetContacts(this,
                        (ArrayList<NumAndName>) cts);
                try {
                    contacts.getCts();
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                // There is no break here, so if several contacts share the number, the last one's
                // name is kept.
                for (int i = 0; i < cts.size(); i++) {
                    if (incoming_number.equals(cts.get(i).number)) {
                        name = cts.get(i).name;
                    }
                }
                myEndCall(name, incoming_number);
                // This return skips the DelRecord call at the end of the try block, so it is made
                // here as well.
                new DelRecord(this).delDb();
                return;
            }
            // 模式为黑名单 即拒绝数据库里面的号码
            else if (moden == 1) {
                if (incoming_number == null) {
                    if (unknow) {
                        this.end();
                        myEndCall("", this.getString(R.string.unnum));
                    }
                    return;
                }
                if (incoming_number.equals("")) {
                    this.end();
                    myEndCall("", this.getString(R.string.unnum));
                    return;
                }
                SqlOpen sql = new SqlOpen(this, "Blacker");
                SQLiteDatabase db = sql.getReadableDatabase();
                // AND binds tighter than OR, so this selects rows with smsOrCall 0, or rows with
                // smsOrCall 1 and type 0. The loop then skips type 1 rows, leaving only type 0
                // entries to match against.
                Cursor cursor = db.query("Blacker", null,
                        "smsOrCall=? or smsOrCall=? and type=?", new String[]{
                                "0", "1", "0"}, null, null, null);
                while (cursor.moveToNext()) {
                    if (cursor.getLong(cursor.getColumnIndex("type")) == 1) {
                        continue;
                    }
                    String number = cursor.getString(cursor
                            .getColumnIndex("number"));
                    // A stored number containing a plus loses its first four characters before
                    // matching, so "+12345678" becomes "45678".
                    if (number.contains("+")) {
                        number = number.substring(4);
                    }
                    String name = cursor.getString(cursor
                            .getColumnIndex("name"));
                    if (name == null) {
                        name = "";
                    }
                    // Matching is by substring, so a stored "45678" rejects an incoming "0045678".
                    // The first hit ends the loop, so the call is logged once.
                    if (incoming_number.contains(number)) {
                        this.end();
                        myEndCall(name, incoming_number);
                        break;
                    }
                }
                cursor.close();
                db.close();
            }
            // 白名单
            else if (moden == 2) {
                if (incoming_number == null) {
                    if (unknow) {
                        this.end();
                        myEndCall("", this.getString(R.string.unnum));
                    }
                    return;
                }
                if (incoming_number.equals("")) {
                    this.end();
                    myEndCall("", this.getString(R.string.unnum));
                    return;
                }
                SqlOpen sql = new SqlOpen(this, "Blacker");
                SQLiteDatabase db = sql.getReadableDatabase();
                // This reads as smsOrCall 0, or smsOrCall 1 with type 1; the loop skips type 0
                // rows, so only type 1 entries can let the call through.
                Cursor cursor = db.query("Blacker", null,
                        "smsOrCall=? or smsOrCall=? and type=1", new String[]{
                                "0", "1"}, null, null, null);
                // The call is rejected unless some listed number matches, so an empty list rejects
                // every call that has a number.
                boolean endit = true;
                while (cursor.moveToNext()) {
                    if (cursor.getLong(cursor.getColumnIndex("type")) == 0) {
                        continue;
                    }
                    String number = cursor.getString(cursor
                            .getColumnIndex("number"));
                    if (number.contains("+")) {
                        number = number.substring(4);
                    }
                    String name = cursor.getString(cursor
                            .getColumnIndex("name"));
                    if (name == null) {
                        name = "";
                    }
                    // Containment in either direction counts, so a listed "5678" lets "12345678"
                    // through and a listed "12345678" lets "5678" through. The non-short-circuit |
                    // evaluates both sides.
                    boolean contains = number.contains(incoming_number)
                            | incoming_number.contains(number);
                    if (contains) {
                        endit = false;
                        break;
                    }
                }
                if (endit) {
                    this.end();
                    myEndCall("", incoming_number);
                }
                cursor.close();
                db.close();
            }
            // 白名单加联系人
            else {
                if (incoming_number == null) {
                    if (unknow) {
                        this.end();
                        myEndCall("", this.getString(R.string.unnum));
                    }
                    return;
                }
                if (incoming_number.equals("")) {
                    this.end();
                    myEndCall("", this.getString(R.string.unnum));
                    return;
                }
                SqlOpen sql = new SqlOpen(this, "Blacker");
                SQLiteDatabase db = sql.getReadableDatabase();
                // This is parsed as (type 1 and smsOrCall 0) or smsOrCall 1; type 0 rows are then
                // skipped in the loop.
                Cursor cursor = db.query("Blacker", null,
                        "type=? and smsOrCall=? Or smsOrCall=?", new String[]{
                                "1", "0", "1"}, null, null, null);
                boolean endit = true;
                while (cursor.moveToNext()) {
                    if (cursor.getLong(cursor.getColumnIndex("type")) == 0) {
                        continue;
                    }
                    String number = cursor.getString(cursor
                            .getColumnIndex("number"));
                    if (number.contains("+")) {
                        number = number.substring(4);
                    }
                    String name = cursor.getString(cursor
                            .getColumnIndex("name"));
                    if (name == null) {
                        name = "";
                    }
                    // Unlike mode 2, only the incoming number containing the listed one counts as
                    // a match.
                    boolean contains = incoming_number.contains(number);
                    if (contains) {
                        endit = false;
                        break;
                    }
                }
                cursor.close();
                db.close();
                // SelectNumber is consulted only when no listed number matched; a true result lets
                // the call through.
                if (endit) {
                    SelectNumber sn = new SelectNumber(this, incoming_number);
                    if (sn.getCts()) {
                        endit = false;
                    } else {
                        endit = true;
                    }
                }
                if (endit) {
                    this.end();
                    myEndCall("", incoming_number);
                }
            }
            // Modes 1 to 3 reach this line whether the call was rejected or allowed.
            new DelRecord(this).delDb();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when no early return happened.
        super.onStart(intent, startId);
    }

    /**
     * Saves the current ringer mode, silences the ringer, hangs up, then restores the saved mode,
     * so the phone stays silent until the call has ended.
     */
    public void end() {
        // 静音后挂断电话，再恢复原来的铃声模式
        mAudioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        int mo = mAudioManager.getRingerMode();
        mAudioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        phoner();
        try {
            if (iTelephony != null) {
                iTelephony.endCall();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        mAudioManager.setRingerMode(mo);
        final String newcall = "newcall";
        SharedPreferences callRec = this.getSharedPreferences(newcall,
                Context.MODE_PRIVATE);
        // The blocked-call counter persists in the "newcall" preferences; CallRecord displays it
        // and Callhis sets it back to 0.
        int count = callRec.getInt(newcall, 0);
        count++;
        callRec.edit().putInt(newcall, count).commit();
        // When notifications are on, the count also includes the "newsms" total, so with 3 blocked
        // calls and 2 SMS the notification text ends in "(5)".
        if (this.getState.geNotify()) {
            // 获得短信个数
            final String newsms = "newsms";
            SharedPreferences smsRec = this.getSharedPreferences(newsms,
                    Context.MODE_PRIVATE);
            int mycount = smsRec.getInt(newsms, 0);
            count += mycount;
            NotificationManager manager = (NotificationManager) this
                    .getSystemService(NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.icon,
                    this.getString(R.string.newrec),
                    System.currentTimeMillis());
            // A tap opens MainTab with the extra "dd" set to true; CLEAR_TOP closes the activities
            // above an existing MainTab in the task instead of stacking a new one.
            Intent intent = new Intent(this, MainTab.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Bundle bundle = new Bundle();
            bundle.putBoolean("dd", true);
            intent.putExtras(bundle);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0,
                    intent, 0);
            // Android 15 has no setLatestEventInfo: the fields it filled are set directly.
            notification.contentIntent = pIntent;
            notification.extras.putString(Notification.EXTRA_TITLE, this.getString(R.string.newrec));
            notification.extras.putString(Notification.EXTRA_TEXT, this
                    .getString(R.string.callno) + "(" + count + ")");
            // Auto-cancel removes the notification when tapped; the fixed id 1 makes each new
            // rejection replace the previous notification rather than add another.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_LIGHTS;
            manager.notify(1, notification);
        }
    }

    /**
     * Records one rejected call and then clears its traces from the system. The type column holds
     * the time in milliseconds, and smsOrCall 200 marks the row as a call, which is the value
     * Callhis queries for.
     */
    public void myEndCall(String name, String number) {
        SQLiteDatabase mydb = null;
        try {
            Calendar c = Calendar.getInstance();
            long time = c.getTimeInMillis();

            SqlOpen mysql = new SqlOpen(this, record);
            mydb = mysql.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("number", number);
            values.put("name", name);
            values.put("type", time);
            values.put("smsOrCall", 200);

            mydb.insert(record, null, values);
            if (mydb.isOpen()) {
                mydb.close();
            }
            // The one-second pause comes before the call-log query, which looks for the newest
            // incoming (type 1) or missed (type 3) entry for the number; "_id desc limit 1" keeps
            // only the most recent one.
            Thread.sleep(1000);// 设置暂停的时间 1 秒
            ContentResolver resolver = this.getContentResolver();
            // The lookup uses the incoming_number field rather than the number argument, which for
            // unknown callers holds the label text.
            Cursor cu = resolver.query(CallLog.Calls.CONTENT_URI, new String[]{"_id"},
                    "number=? and (type=1 or type=3)",
                    new String[]{incoming_number}, "_id desc limit 1");
            System.out.println(cu.getCount() + "count");
            if (cu.moveToFirst()) {
                int id = cu.getInt(0);
                resolver.delete(CallLog.Calls.CONTENT_URI, "_id=?",
                        new String[]{id + ""});
            }
            cu.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mydb.isOpen()) {
                mydb.close();
            }
        }

        try {
            // If iTelephony is null this throws a NullPointerException, which the RuntimeException
            // catch absorbs.
            iTelephony.cancelMissedCallsNotification();
        } catch (RemoteException e1) {
            e1.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    // 通过反射取得ITelephony
    public void phoner() {
        // getITelephony is a hidden TelephonyManager method, so it is looked up with
        // getDeclaredMethod and made accessible. Any failure is printed, and iTelephony keeps
        // whatever value it had before.
        TelephonyManager telephonyManager = (TelephonyManager) this
                .getSystemService(Context.TELEPHONY_SERVICE);
        Class<TelephonyManager> c = TelephonyManager.class;
        Method getITelephonyMethod = null;
        try {
            getITelephonyMethod = c.getDeclaredMethod("getITelephony",
                    (Class[]) null);
            getITelephonyMethod.setAccessible(true);
            iTelephony = (ITelephony) getITelephonyMethod.invoke(
                    telephonyManager, (Object[]) null);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
