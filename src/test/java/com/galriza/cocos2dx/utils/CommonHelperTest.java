/*
 * Robolectric tests that launch AppActivity and then call CommonHelper's static methods the way
 * Lua does. They check the device id, the locale string, the browser intent and the notification
 * alarm those methods produce. Every test depends on startApp having run first, because the
 * activity's onCreate creates the CommonHelper instance that the static calls use.
 */
package com.galriza.cocos2dx.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.cyriren.RunPuppyRun.google.AppActivity;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** Launches AppActivity and calls CommonHelper as the Lua side does. */
@RunWith(RobolectricTestRunner.class)
public class CommonHelperTest {

    private AppActivity activity;
    private Application app;

    @Before
    public void startApp() {
        // setupActivity runs onCreate, so the CommonHelper and GoogleTagManagerPlugin constructors
        // run again before each test.
        activity = Robolectric.setupActivity(AppActivity.class);
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void udidComesFromAndroidIdDeviceIdAndSimSerial() {
        // The Android id, device id and SIM serial set here are the inputs to getUDID, and the
        // expected string below holds only for these three values.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("358240051111110");
        shadowOf(tm).setSimSerialNumber("1");

        String udid = CommonHelper.getUDID(0);
        assertEquals("ffffffff-a865-e830-2821-92d300000031", udid);
        // Repeated calls with unchanged ids must give the same value.
        assertEquals(udid, CommonHelper.getUDID(0));

        // Only the last digit of the device id changes, so a different result shows that the
        // device id feeds into the value.
        shadowOf(tm).setDeviceId("358240051111111");
        assertNotEquals(udid, CommonHelper.getUDID(0));
    }

    @Test
    public void countryAndLanguageOfTheDefaultLocale() {
        Locale saved = Locale.getDefault();
        Locale.setDefault(Locale.KOREA);
        try {
            // The country comes before the language, so Korea's locale gives KR_ko rather than
            // ko_KR.
            assertEquals("KR_ko", CommonHelper.getCountryAndLanguage());
        } finally {
            // Restoring the default keeps the Korean locale from leaking into other tests that
            // share this JVM.
            Locale.setDefault(saved);
        }
    }

    @Test
    public void openUrlStartsTheStockBrowser() {
        CommonHelper.openURL("http://localhost/news");

        // The first call is expected to name the stock browser's activity explicitly by class
        // name.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(Uri.parse("http://localhost/news"), started.getData());
        assertEquals("com.android.browser.BrowserActivity", started.getComponent().getClassName());

        // Without the stock browser, any app that views the URL opens it.
        shadowOf(app).checkActivities(true);
        // With activity checks on, the stock browser no longer resolves, so an ordinary browser is
        // registered for the same view intent without a component.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(started).setComponent(null), browser);
        CommonHelper.openURL("http://localhost/news");
        // The test expects a second started intent with no component, which is a plain view intent
        // that any registered browser can take.
        assertNull(shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void notificationAlarmIsReplacedAndPostsWhenFired() throws Exception {
        // This first alarm, set 600 seconds out, must be replaced by the next call, because only
        // one scheduled alarm remains afterwards.
        CommonHelper.addNotification("first", "old text", 600);
        // The times taken before and after bracket the call. For a call at 1000 ms, the trigger
        // must be 61000 ms, which is 60 seconds times 1000 later.
        long before = System.currentTimeMillis();
        CommonHelper.addNotification("Puppy", "Come back and run!", 60);
        long after = System.currentTimeMillis();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 60000 && alarm.getTriggerAtMs() <= after + 60000);

        // Sending the alarm's PendingIntent delivers the broadcast to TimeAlarm, and idling the
        // main looper lets onReceive run and post the notification.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The posted notification carries the second call's title and text, not those of the
        // replaced first call.
        Notification posted = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Puppy", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back and run!", posted.extras.getString(Notification.EXTRA_TEXT));
    }
}
