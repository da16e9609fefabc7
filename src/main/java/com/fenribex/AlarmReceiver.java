/*
 * Hands each alarm broadcast to a new AppReminder, which does all the handling.
 */
package com.fenribex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenribex.notification.AppReminder;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        new AppReminder().onAlarmReceive(context, intent);
    }
}
