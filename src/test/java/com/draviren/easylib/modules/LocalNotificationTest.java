/*
 * Checks local notifications. LocalNotificationHelper schedules one RTC_WAKEUP alarm per numeric
 * id, at a Unix time given in seconds, and records the ids in the game's shared preferences. The
 * alarm's broadcast reaches LocalNotificationReciever, which posts a notification that opens
 * ScareCrow. ShadowAlarmManager keeps scheduled alarms in memory, so the tests can list and fire
 * them. listedIds reads the comma-terminated id list, and gives "" when none is stored.
 */
package com.draviren.easylib.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.dalmevia.google.starfarm.ScareCrow;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** Local notifications set by the game, fired by AlarmManager, shown by the receiver. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void startGame() {
        Robolectric.buildActivity(ScareCrow.class).setup();
        app = RuntimeEnvironment.getApplication();
        // The shadow lists scheduled alarms and can fire one.
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private String listedIds() {
        return app.getSharedPreferences(ScareCrow.SHARED_PREFS_NAME, Context.MODE_PRIVATE)
                .getString(LocalNotificationHelper.ALL_NOTIFICATIONS, "");
    }

    @Test
    public void alarmPostsNotificationThatOpensTheGame() throws Exception {
        // The same id scheduled again carries the new message.
        LocalNotificationHelper.setNotification("1900000000", "7", "Seeds planted");
        LocalNotificationHelper.setNotification("1900000000", "7", "Crops are ready");

        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        // Scheduling id 7 twice leaves one alarm, but the id list below records 7 twice.
        assertEquals(1, scheduled.size());
        ScheduledAlarm alarm = scheduled.get(0);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // Seconds become milliseconds: 1900000000 × 1000 = 1900000000000.
        assertEquals(1900000000000L, alarm.triggerAtTime);
        // The PendingIntent keeps the intent it was built from; it targets the receiver.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(LocalNotificationReciever.class.getName(), fired.getComponent().getClassName());
        assertEquals("7,7,", listedIds());

        // A broadcast without the class to open shows nothing and does not end the process.
        List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // Collects exceptions thrown on any thread, such as work the receiver starts off the main
        // thread, instead of letting them end the run. The old handler is put back afterwards.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // Only the id and message extras are set, unlike the alarm's own intent.
        new LocalNotificationReciever().onReceive(app, new Intent(app, LocalNotificationReciever.class)
                .putExtra("notification_id", "5").putExtra("notification", "Crops are ready"));

        // Firing the alarm sends its stored broadcast to the receiver.
        alarms.fireAlarm(alarm);
        ShadowLooper.idleMainLooper();
        ShadowNotificationManager notifications =
                shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // Polls up to 100 × 50 ms = 5 s, as the notification may be posted from another thread.
        for (int i = 0; i < 100 && notifications.getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.setDefaultUncaughtExceptionHandler(previous);
        assertEquals("[]", crashes.toString());
        // Only one notification: the bare broadcast above posted none.
        assertEquals(1, notifications.size());
        // The notification is posted under the numeric id 7.
        Notification shown = notifications.getNotification(7);
        assertNotNull(shown);
        assertEquals("StarFarm", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Crops are ready", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent opens = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(ScareCrow.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void cancelTakesAlarmsAndIdsBack() {
        LocalNotificationHelper.setNotification("1900000000", "7", "Crops are ready");
        LocalNotificationHelper.setNotification("1900000600", "8", "Train is back");
        LocalNotificationHelper.setNotification("1900001200", "9", "Tree revived");
        assertEquals("7,8,9,", listedIds());

        // Cancelling removes both the alarm, matched by its time, and the id from the list.
        LocalNotificationHelper.cancelNotification("8");
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        for (ScheduledAlarm alarm : scheduled) {
            assertTrue(alarm.triggerAtTime != 1900000600000L);
        }
        assertEquals("7,9,", listedIds());

        LocalNotificationHelper.cancelAllNotifications();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("", listedIds());
    }

    @Test
    public void nonNumericIdSchedulesNothing() {
        // "crops" is not a number, so nothing is scheduled or listed.
        LocalNotificationHelper.setNotification("1900000000", "crops", "Crops are ready");

        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals("", listedIds());
    }
}
