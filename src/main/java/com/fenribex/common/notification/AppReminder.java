/*
 * Runs a chain of reminder notifications on AlarmManager, with all state shared through
 * preferences between calls. onStart records the launch time and arms the first alarm. Each
 * broadcast reaches onAlarmReceive, which checks the alarm against the stored schedule and any
 * recorded click, then uses getNextAlarmType to schedule the next type and show its notification.
 * A tap on that notification reaches onNotification, which records the clicked type for the next
 * alarm and either restarts the chain or, for the B types, cancels it. Subclasses supply only the
 * icon and the per-type text resources.
 */
package com.fenribex.common.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.fenribex.AlarmReceiver;
import com.fenribex.SplashScreenActivity;
import com.fenribex.analytics.AnalyticsManager;
import com.fenribex.util.Logger;
import com.fenribex.util.PreferencesUtils;
import com.fenribex.util.Utils;

import java.util.Calendar;

public abstract class AppReminder {

    private static final String TAG = AppReminder.class.getSimpleName();

    /**
     * Each code is the value stored in preferences and intent extras. No type uses 0, so 0 stands
     * for "none" in both places.
     */
    public enum AlarmType {
        ALARM_TYPE_START(1, 24),
        ALARM_TYPE_A1(2, 24),
        ALARM_TYPE_A2(3, 24),
        ALARM_TYPE_A3(4, 24),
        ALARM_TYPE_B1(5, 48),
        ALARM_TYPE_B2(6, 48),
        ALARM_TYPE_B3(7, 48);

        private int code;
        private int delayHours;

        AlarmType(int code, int delayHours) {
            this.code = code;
            this.delayHours = delayHours;
        }

        /**
         * Linear search over the seven types. Returns null for any unknown code, including the
         * default 0 that callers get when an extra or preference is absent.
         */
        static AlarmType getByCode(int code) {
            for (AlarmType alarmType : values()) {
                if (code == alarmType.code) {
                    return alarmType;
                }
            }
            return null;
        }

        final int getCode() {
            return code;
        }

        final long getDelay() {
            // The hour-to-second product is done in int and the final 1000L makes the result long.
            // For example, 24 hours gives 86,400,000 ms and 48 hours gives 172,800,000 ms.
            return delayHours * 60 * 60 * 1000L;
        }

        final String getTitle() {
            // Strips the prefix, so ALARM_TYPE_B2 yields "B2", which is used in the analytics
            // labels.
            return name().replace("ALARM_TYPE_", "");
        }
    }

    private Notification buildNotification(Context context, AlarmType alarmType) {
        // A tap opens the splash screen carrying the type code under the same "alarm_type_code"
        // key that onNotification reads.
        Intent launchIntent = new Intent(context, SplashScreenActivity.class);
        launchIntent.setAction("fenribex.intent.action.REMINDER");
        launchIntent.putExtra("alarm_type_code", alarmType.getCode());

        // Request code 0 with FLAG_UPDATE_CURRENT gives one shared PendingIntent, and each new
        // notification overwrites its extra.
        PendingIntent contentIntent = PendingIntent.getActivity(
                context, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        String title = context.getString(getNotificationTitleId(alarmType));
        String contentText = context.getString(getNotificationTextId(alarmType));

        // The builder runs only when both strings are non-null. Otherwise null is returned and the
        // caller passes it on unchanged.
        if (title != null && contentText != null) {
            return new NotificationCompat.Builder(context)
                    .setSmallIcon(getNotificationDrawableId())
                    .setContentTitle(title)
                    .setContentText(contentText)
                    .setContentIntent(contentIntent)
                    .setAutoCancel(true)
                    .setWhen(Calendar.getInstance().getTimeInMillis())
                    .build();
        } else {
            Logger.e(TAG, "No title or content for the notification");
            return null;
        }
    }

    /**
     * Intent matching ignores extras, so this bare intent with request code 0 names the same
     * PendingIntent that scheduleAlarm registered. alarmType is used only for the log.
     */
    private void cancelAlarm(Context context, AlarmType alarmType) {
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);
        Logger.i(TAG, "Canceled alarm " + alarmType);
    }

    /**
     * START moves to B1 once anything has been downloaded and to A1 otherwise. A1 and A2 step
     * forward, A3 repeats itself, and a click on any A type returns to START. B1 and B2 step
     * forward and B3 repeats, while a click on any B type yields null.
     */
    private AlarmType getNextAlarmType(AlarmType currentAlarmType,
                                       boolean isFenriBexUsed,
                                       boolean isNotificationClicked) {
        AlarmType nextAlarmType = null;

        switch (currentAlarmType) {
            case ALARM_TYPE_START:
                if (isFenriBexUsed) {
                    nextAlarmType = AlarmType.ALARM_TYPE_B1;
                } else {
                    nextAlarmType = AlarmType.ALARM_TYPE_A1;
                }
                break;
            case ALARM_TYPE_A1:
                if (isNotificationClicked) {
                    nextAlarmType = AlarmType.ALARM_TYPE_START;
                } else {
                    nextAlarmType = AlarmType.ALARM_TYPE_A2;
                }
                break;
            case ALARM_TYPE_A2:
                if (isNotificationClicked) {
                    nextAlarmType = AlarmType.ALARM_TYPE_START;
                } else {
                    nextAlarmType = AlarmType.ALARM_TYPE_A3;
                }
                break;
            case ALARM_TYPE_A3:
                if (isNotificationClicked) {
                    nextAlarmType = AlarmType.ALARM_TYPE_START;
                } else {
                    nextAlarmType = AlarmType.ALARM_TYPE_A3;
                }
                break;
            case ALARM_TYPE_B1:
                // Unlike the A chain, a clicked B type leaves nextAlarmType null, which ends the
                // reminders.
                if (!isNotificationClicked) {
                    nextAlarmType = AlarmType.ALARM_TYPE_B2;
                }
                break;
            case ALARM_TYPE_B2:
                if (!isNotificationClicked) {
                    nextAlarmType = AlarmType.ALARM_TYPE_B3;
                }
                break;
            case ALARM_TYPE_B3:
                if (!isNotificationClicked) {
                    nextAlarmType = AlarmType.ALARM_TYPE_B3;
                }
                break;
        }
        return nextAlarmType;
    }

    private void scheduleAlarm(Context context, AlarmType alarmType, long delayMillis) {
        // Every alarm shares this one intent with request code 0, so at most one reminder is ever
        // pending.
        Intent intent = new Intent(context, AlarmReceiver.class);
        intent.putExtra("alarm_type_code", alarmType.getCode());
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Uses time since boot, which matches the ELAPSED_REALTIME alarm type below and restarts
        // at zero after a reboot.
        long finalAlarmTime = SystemClock.elapsedRealtime() + delayMillis;
        // 0 means "nothing scheduled" in preferences, so store at least 1
        PreferencesUtils.putLong(context, "scheduled_alarm_time", finalAlarmTime != 0L ? finalAlarmTime : 1L);
        // onAlarmReceive later checks the incoming alarm against this stored type.
        PreferencesUtils.putInt(context, "scheduled_alarm_type", alarmType.getCode());
        AlarmManager manager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        // Setting an alarm with an equal PendingIntent replaces any earlier one. ELAPSED_REALTIME
        // does not wake the device, so the alarm is delivered once the device is next awake.
        manager.set(AlarmManager.ELAPSED_REALTIME, finalAlarmTime, pendingIntent);
        Logger.i(TAG, "Scheduled alarm " + alarmType + " at " + finalAlarmTime + " ms RT");
    }

    /**
     * Subclasses return resource ids, and the title and text ids are chosen per alarm type.
     */
    protected abstract int getNotificationDrawableId();
    protected abstract int getNotificationTitleId(AlarmType alarmType);
    protected abstract int getNotificationTextId(AlarmType alarmType);

    /**
     * Handles a fired alarm. It may defer the alarm, drop it, or schedule the next type and show
     * its notification, in that order.
     */
    public void onAlarmReceive(Context context, Intent alarmIntent) {
        int alarmTypeCode = alarmIntent.getIntExtra("alarm_type_code", 0);
        Logger.i(TAG, "onAlarmReceive(), alarmTypeCode = " + alarmTypeCode);
        boolean isValid = false;
        boolean isStopConditionReached = false;
        AlarmType currentAlarmType = AlarmType.getByCode(alarmTypeCode);
        if (currentAlarmType == null) {
            Logger.i(TAG, "Received alarm with invalid code");
            return;
        }
        long alarmTimeRT = SystemClock.elapsedRealtime();
        long startTimeRT = PreferencesUtils.getLong(context, "start_time", 0L);
        // A missing start time is set to now. The diff is then 0, so the alarm is deferred by its
        // full delay.
        if (startTimeRT <= 0L) {
            PreferencesUtils.putLong(context, "start_time", alarmTimeRT);
            startTimeRT = alarmTimeRT;
        }
        // Math.abs keeps the diff non-negative even when the stored start is later than the
        // current clock. Example: for START (24 h) with start_time set 10 h ago, 10 h < 24 h, so
        // START is rescheduled in 14 h.
        long startAlarmTimeDiff = Math.abs(alarmTimeRT - startTimeRT);
        if (startAlarmTimeDiff < currentAlarmType.getDelay()) {
            Logger.i(TAG, "Alarm time diff less then min required, reset");
            scheduleAlarm(context, currentAlarmType, currentAlarmType.getDelay() - Math.abs(alarmTimeRT - startTimeRT));
            return;
        }
        // The scheduled type comes from scheduleAlarm, and a missing or unknown code drops the
        // alarm.
        int scheduledAlarmTypeCode = PreferencesUtils.getInt(context, "scheduled_alarm_type", 0);
        AlarmType scheduledAlarmType = AlarmType.getByCode(scheduledAlarmTypeCode);
        if (scheduledAlarmType == null) {
            Logger.i(TAG, "Alarm type not set");
            return;
        }
        int notificationAlarmTypeCode = PreferencesUtils.getInt(context, "notification_alarm_type", 0);
        AlarmType notificationAlarmType = AlarmType.getByCode(notificationAlarmTypeCode);
        // An incoming alarm is valid when it is the scheduled type or a later step of the same
        // chain. For example, scheduled A1 accepts A1, A2 and A3, while scheduled A2 rejects A1.
        switch (scheduledAlarmType) {
            case ALARM_TYPE_START:
                if (currentAlarmType == AlarmType.ALARM_TYPE_START) {
                    isValid = true;
                }
                break;
            case ALARM_TYPE_A1:
                if (currentAlarmType == AlarmType.ALARM_TYPE_A1
                        || currentAlarmType == AlarmType.ALARM_TYPE_A2
                        || currentAlarmType == AlarmType.ALARM_TYPE_A3) {
                    isValid = true;
                }
                break;
            case ALARM_TYPE_A2:
                if (currentAlarmType == AlarmType.ALARM_TYPE_A2
                        || currentAlarmType == AlarmType.ALARM_TYPE_A3) {
                    isValid = true;
                }
                break;
            case ALARM_TYPE_A3:
                if (currentAlarmType == AlarmType.ALARM_TYPE_A3) {
                    isValid = true;
                }
                break;
            case ALARM_TYPE_B1:
                if (currentAlarmType == AlarmType.ALARM_TYPE_B1
                        || currentAlarmType == AlarmType.ALARM_TYPE_B2
                        || currentAlarmType == AlarmType.ALARM_TYPE_B3) {
                    isValid = true;
                }
                break;
            case ALARM_TYPE_B2:
                if (currentAlarmType == AlarmType.ALARM_TYPE_B2
                        || currentAlarmType == AlarmType.ALARM_TYPE_B3) {
                    isValid = true;
                }
                break;
            case ALARM_TYPE_B3:
                if (currentAlarmType == AlarmType.ALARM_TYPE_B3) {
                    isValid = true;
                }
                break;
        }
        // A recorded click overrides the check above. A START click invalidates the alarm, an A
        // click makes it valid and continues, and a B click makes it valid but stops.
        if (notificationAlarmType != null) {
            switch (notificationAlarmType) {
                case ALARM_TYPE_START:
                    isValid = false;
                    break;
                case ALARM_TYPE_A1:
                case ALARM_TYPE_A2:
                case ALARM_TYPE_A3:
                    isStopConditionReached = false;
                    isValid = true;
                    break;
                case ALARM_TYPE_B1:
                case ALARM_TYPE_B2:
                case ALARM_TYPE_B3:
                    isStopConditionReached = true;
                    isValid = true;
                    break;
            }
            // The click is consumed here, so it affects only this one alarm.
            PreferencesUtils.putInt(context, "notification_alarm_type", 0);
        }

        if (!isValid) {
            Logger.i(TAG, "Alarm is invalid, " + currentAlarmType  + ", " + scheduledAlarmType + ", " + notificationAlarmType);
            return;
        }

        if (isStopConditionReached) {
            Logger.i(TAG, "Stop condition reached, stop");
            return;
        }

        int fileDownloadCount = PreferencesUtils.getInt(context, "file_download_counter", 0);
        int torrentDownloadCount = PreferencesUtils.getInt(context, "torrent_download_counter", 0);
        // Any download of either kind counts as the app having been used, which sends START to the
        // B chain.
        boolean isFenriBexUsed = (fileDownloadCount + torrentDownloadCount) > 0;
        Logger.i(TAG, "Download counter: " + (fileDownloadCount + torrentDownloadCount));

        // Passing false means an unclicked path: A types advance, A3 and B3 repeat, and B1 and B2
        // advance.
        AlarmType nextAlarmType = getNextAlarmType(currentAlarmType, isFenriBexUsed, false);
        if (nextAlarmType == null) {
            Logger.i(TAG, "Next alarm does not exist, stop");
            //Alarm reminder is completed
            return;
        }

        // The next alarm is scheduled before the notification is shown, and both carry the same
        // type. Tapping the notification therefore reports the type that is currently pending.
        scheduleAlarm(context, nextAlarmType, nextAlarmType.getDelay());

        Notification notification = buildNotification(context, nextAlarmType);
        // Id 2 is passed for every type.
        Utils.showNotification(context, 2, notification);

        AnalyticsManager analyticsManager = new AnalyticsManager(context);
        analyticsManager.track("Notification",
                nextAlarmType.getTitle() + " sent", "");
    }

    /**
     * Handles a notification tap and records the tapped type in "notification_alarm_type" for
     * onAlarmReceive to consume.
     */
    public void onNotification(Context context, Intent intent) {
        int alarmTypeCode = intent.getIntExtra("alarm_type_code", 0);
        Logger.i(TAG, "onNotification(), alarmTypeCode = " + alarmTypeCode);
        boolean isStopConditionReached = false;
        AlarmType currentAlarmType = AlarmType.getByCode(alarmTypeCode);
        if (currentAlarmType == null) {
            Logger.i(TAG, "Received notification with invalid code");
            return;
        }
        PreferencesUtils.putInt(context,
                "notification_alarm_type", currentAlarmType.getCode());

        AnalyticsManager analyticsManager = new AnalyticsManager(context);
        analyticsManager.track("Notification",
                currentAlarmType.getTitle() + " clicked", "");

        // Only a click on a B type ends the reminders.
        switch (currentAlarmType) {
            case ALARM_TYPE_START:
            case ALARM_TYPE_A1:
            case ALARM_TYPE_A2:
            case ALARM_TYPE_A3:
                isStopConditionReached = false;
                break;
            case ALARM_TYPE_B1:
            case ALARM_TYPE_B2:
            case ALARM_TYPE_B3:
                isStopConditionReached = true;
                break;
        }

        if (isStopConditionReached) {
            Logger.i(TAG, "Stop condition reached, stop");
            // Cancels the pending alarm. Because "notification_alarm_type" stays at the B code,
            // onStart will not re-arm the alarm either.
            cancelAlarm(context, currentAlarmType);
            return;
        }

        int fileDownloadCount = PreferencesUtils.getInt(context, "file_download_counter", 0);
        int torrentDownloadCount = PreferencesUtils.getInt(context, "torrent_download_counter", 0);
        boolean isFenriBexUsed = (fileDownloadCount + torrentDownloadCount) > 0;
        // With clicked set to true, START goes to A1 or B1 and every A type goes back to START.
        AlarmType nextAlarmType = getNextAlarmType(currentAlarmType, isFenriBexUsed, true);
        if (nextAlarmType == null) {
            Logger.i(TAG, "Next alarm does not exist, stop");
            return;
        }

        // The delay counts in full from the click, replacing whatever alarm was pending.
        scheduleAlarm(context, nextAlarmType, nextAlarmType.getDelay());
    }

    /**
     * Called on app start. It resets the launch time and makes sure an alarm exists.
     */
    public void onStart(Context context) {
        long alarmTimeRT = SystemClock.elapsedRealtime();
        // onAlarmReceive measures against this value, so a reminder appears only after a full
        // delay with no launch in between.
        PreferencesUtils.putLong(context, "start_time", alarmTimeRT);
        Logger.i(TAG, "onStart(), start time: " + alarmTimeRT + ", RT: " + SystemClock.elapsedRealtime());

        long scheduledAlarmTime =
                PreferencesUtils.getLong(context, "scheduled_alarm_time", 0L);
        int scheduledAlarmTypeCode =
                PreferencesUtils.getInt(context, "scheduled_alarm_type", 0);

        // The START alarm is only scheduled when nothing has ever been stored. An existing
        // schedule is left alone while its alarm is pending, but the start time above is always
        // reset. A reboot drops the alarm with its PendingIntent, so the stored type is armed
        // again, unless a B click ended the reminders.
        AlarmType scheduledAlarmType = AlarmType.getByCode(scheduledAlarmTypeCode);
        // Both zero means scheduleAlarm has never run, because it always stores a time of at least
        // 1 and a type code of 1 to 7.
        if (scheduledAlarmTime == 0L && scheduledAlarmTypeCode == 0) {
            scheduleAlarm(context, AlarmType.ALARM_TYPE_START, AlarmType.ALARM_TYPE_START.getDelay());
        } else if (scheduledAlarmType != null
                && PreferencesUtils.getInt(context, "notification_alarm_type", 0) < AlarmType.ALARM_TYPE_B1.getCode()
                && PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class), PendingIntent.FLAG_NO_CREATE) == null) {
            // FLAG_NO_CREATE returns null when no matching PendingIntent exists. The stored type
            // is then re-armed with its full delay, not with the time that remained.
            scheduleAlarm(context, scheduledAlarmType, scheduledAlarmType.getDelay());
        }
    }
}
