/*
 * Supplies the notification icon and the per-alarm-type title and body string resources by
 * overriding three resource getters of the common AppReminder base. Each of the six alarm types,
 * A1 to A3 and B1 to B3, maps to its own title and text pair.
 */
package com.fenribex.notification;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.notification.AppReminder.AlarmType;

public class AppReminder extends com.fenribex.common.notification.AppReminder {
    @Override
    protected int getNotificationDrawableId() {
        return R.drawable.ic_notification;
    }

    @Override
    protected int getNotificationTextId(AlarmType alarmType) {
        // nid stays 0 when no case matches, such as for any other AlarmType constant, and 0 is not
        // a valid Android resource id. A null alarmType makes the enum switch throw
        // NullPointerException.
        int nid = 0;
        switch (alarmType) {
            case ALARM_TYPE_A1:
                nid = R.string.msg_download_notification_remind_a1_text;
                break;
            case ALARM_TYPE_A2:
                nid = R.string.msg_download_notification_remind_a2_text;
                break;
            case ALARM_TYPE_A3:
                nid = R.string.msg_download_notification_remind_a3_text;
                break;
            case ALARM_TYPE_B1:
                nid = R.string.msg_download_notification_remind_b1_text;
                break;
            case ALARM_TYPE_B2:
                nid = R.string.msg_download_notification_remind_b2_text;
                break;
            case ALARM_TYPE_B3:
                nid = R.string.msg_download_notification_remind_b3_text;
                break;
        }
        return nid;
    }

    @Override
    protected int getNotificationTitleId(AlarmType alarmType) {
        // Mirrors the switch in getNotificationTextId case for case, so a new alarm type must be
        // added to both to get a matching title and text.
        int nid = 0;
        switch (alarmType) {
            case ALARM_TYPE_A1:
                nid = R.string.msg_download_notification_remind_a1_title;
                break;
            case ALARM_TYPE_A2:
                nid = R.string.msg_download_notification_remind_a2_title;
                break;
            case ALARM_TYPE_A3:
                nid = R.string.msg_download_notification_remind_a3_title;
                break;
            case ALARM_TYPE_B1:
                nid = R.string.msg_download_notification_remind_b1_title;
                break;
            case ALARM_TYPE_B2:
                nid = R.string.msg_download_notification_remind_b2_title;
                break;
            case ALARM_TYPE_B3:
                nid = R.string.msg_download_notification_remind_b3_title;
                break;
        }
        return nid;
    }
}
