/*
 * Checks the app's reminder alarms through Robolectric shadows. AppReminder.onStart schedules an
 * ELAPSED_REALTIME alarm a day ahead, whose PendingIntent targets AlarmReceiver. Firing it a day
 * later posts notification id 2 with the first A-chain title and text, and schedules the next
 * alarm a day after that with alarm_type_code 2. The second test cancels both the alarm and its
 * PendingIntent, as a reboot would, and checks that a fresh onStart arms the stored alarm again
 * with code 1.
 */
package com.fenribex.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;

import com.devandro.free.downloadmanager.R;
import com.fenribex.AlarmReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.time.Duration;

/**
 * The reminder alarm MainActivity's start schedules, fired through the manifest's AlarmReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderJobTest {

    @Test
    public void startSchedulesAlarmWhoseBroadcastPostsReminderAndSchedulesNext() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // One day in milliseconds, the gap expected between the current time and each trigger
        // time.
        long day = Duration.ofHours(24).toMillis();

        // What MainActivity.onStart does.
        new AppReminder().onStart(app);
        ShadowAlarmManager.ScheduledAlarm start = shadowOf(alarms).getNextScheduledAlarm();
        assertEquals(AlarmManager.ELAPSED_REALTIME, start.type);
        // Robolectric's elapsed clock stands still until the looper is idled, so the current time
        // plus a day equals the trigger time exactly.
        assertEquals(SystemClock.elapsedRealtime() + day, start.triggerAtTime);
        assertEquals(AlarmReceiver.class.getName(), shadowOf(start.operation).getSavedIntent().getComponent().getClassName());

        // A day later Android sends the alarm's broadcast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(24));
        // Idling the main looper for 24 hours has moved SystemClock up to the trigger time, so the
        // broadcast arrives when the alarm would have fired.
        start.operation.send();
        // Runs AlarmReceiver's work queued on the main looper by the broadcast.
        shadowOf(Looper.getMainLooper()).idle();

        // No download yet, so the A chain begins: its first reminder shows and the next is due in a day.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 2 is the notification id the reminder is posted under.
        Notification reminder = shadowOf(notifications).getNotification(2);
        assertNotNull("reminder posted", reminder);
        assertEquals(app.getString(R.string.msg_download_notification_remind_a1_title), shadowOf(reminder).getContentTitle().toString());
        assertEquals(app.getString(R.string.msg_download_notification_remind_a1_text), shadowOf(reminder).getContentText().toString());
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        // This is measured from the advanced clock, so the next alarm comes a day after the first
        // one fired.
        assertEquals(SystemClock.elapsedRealtime() + day, next.triggerAtTime);
        // Code 2 marks the next step, against code 1 on the first alarm; the default 0 would mean
        // the extra is missing.
        assertEquals(2, shadowOf(next.operation).getSavedIntent().getIntExtra("alarm_type_code", 0));
    }

    @Test
    public void startAfterARebootArmsTheStoredAlarmAgain() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        new AppReminder().onStart(app);

        // A reboot drops the pending alarm and its PendingIntent; the preferences stay.
        PendingIntent pending = shadowOf(alarms).getNextScheduledAlarm().operation;
        // Canceling both removes the alarm from the shadow and invalidates the PendingIntent, so
        // the onStart below finds neither and must rebuild the alarm from its stored preferences.
        alarms.cancel(pending);
        pending.cancel();
        new AppReminder().onStart(app);

        ShadowAlarmManager.ScheduledAlarm again = shadowOf(alarms).getNextScheduledAlarm();
        assertNotNull("alarm armed again", again);
        // Code 1 matches the first alarm, so what is armed again is the stored alarm, not a later
        // step.
        assertEquals(1, shadowOf(again.operation).getSavedIntent().getIntExtra("alarm_type_code", 0));
    }
}
