/*
 * Static helpers that a Cocos2d-x game calls to read device and locale details, open a web page
 * and schedule a delayed local alarm. The constructor stores the activity in a static instance
 * that every static method reads. An instance must therefore be constructed before any helper
 * runs; otherwise sInstance is null and the call throws NullPointerException.
 */
package com.galriza.cocos2dx.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CommonHelper {

    private static final String TAG = "GAME";
    private Cocos2dxActivity context;
    private static CommonHelper sInstance;
    /**
     * Request code shared by every alarm PendingIntent, so each addNotification call produces the
     * same PendingIntent, with its extras updated through FLAG_UPDATE_CURRENT.
     */
    private static final int notifyID = 1001;
    public CommonHelper(Cocos2dxActivity activity) {
        this.context = activity;
        sInstance = this;
    }

    /**
     * Builds a UUID from three identifiers: the ANDROID_ID hash fills the high 64 bits, and the
     * device ID hash shifted left 32 bits, ORed with the SIM serial hash, fills the low 64.
     */
    public static String getUDID(int id) {
        final TelephonyManager tm = (TelephonyManager) sInstance.context
                .getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

        final String tmDevice, tmSerial, androidId;
        // Concatenating with "" turns a null result into the text "null", so hashCode is never
        // called on null and an absent ID still hashes to a fixed value.
        tmDevice = "" + tm.getDeviceId();
        tmSerial = "" + tm.getSimSerialNumber();
        androidId = ""
                + android.provider.Settings.Secure.getString(
                        sInstance.context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);

        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
        String uuid = deviceUuid.toString();

        Log.d(TAG, "uuid=" + uuid);

        return uuid;
    }

    /**
     * Country comes first, then language, e.g. a US English default locale gives "US_en"; a part
     * the locale lacks is empty.
     */
    public static String getCountryAndLanguage() {
        return Locale.getDefault().getCountry() + "_"
                + Locale.getDefault().getLanguage();
    }

    public static void openURL(String url) {
        Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Naming the browser activity bypasses the chooser; if that browser is not installed, any
        // app that views the URL opens it.
        it.setClassName("com.android.browser",
                "com.android.browser.BrowserActivity");
        try {
            sInstance.context.startActivity(it);
        } catch (ActivityNotFoundException e) {
            // If no installed app handles the URL at all, this second call throws
            // ActivityNotFoundException to the caller.
            it.setComponent(null);
            sInstance.context.startActivity(it);
        }
    }

    public static void addNotification(String name, String content,
            int seconds) {

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());

        // seconds is relative to now; zero or a negative value puts the trigger time at or before
        // now, so the alarm goes off at once.
        calendar.add(Calendar.SECOND, seconds);

        AlarmManager alarm = (AlarmManager) sInstance.context.getApplicationContext()
                .getSystemService(Context.ALARM_SERVICE);

        Intent intent = new Intent(sInstance.context, TimeAlarm.class);
        intent.putExtra("from", name);
        intent.putExtra("message", content);
        PendingIntent sender = PendingIntent.getBroadcast(sInstance.context.getApplicationContext(),
                notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // RTC_WAKEUP wakes the device at that wall-clock time; because the PendingIntent is the
        // same on each call, AlarmManager replaces any alarm still pending, so only the latest
        // notification stays scheduled.
        alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);

    }
}
