/*
 * Schedules one wake-up broadcast to AlarmReceiver at 12:24:38 today, only if that time has not
 * yet passed; it does not repeat and never moves to the next day.
 */
package com.torvetra.android.torvetra.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.torvetra.android.torvetra.service.AlarmReceiver;

import java.util.Calendar;

/**
 * 闹钟设置，请求码 520
 */
public class AlarmManagerUtils {

    /**
     * 当天尚未到达 12h24m38s 时，设置一次闹钟广播
     * @param context
     */
    public static void register(Context context){

        Calendar current = Calendar.getInstance();

        // 设置定时启动时间为 12h24m38s
        Calendar calendar=Calendar.getInstance();
        // Only hour, minute and second are overwritten, so the target keeps today's date and the
        // current millisecond from getInstance.
        calendar.set(Calendar.HOUR_OF_DAY, 12);
        calendar.set(Calendar.MINUTE, 24);
        calendar.set(Calendar.SECOND, 38);

        // At 13:00 the method returns with no alarm set; at 09:00 the alarm is set for 12:24:38
        // the same day.
        if(current.after(calendar)){
            return;
        }

        // 注册广播，设置匹配信息
        Intent intent = new Intent("com.torvetra.android.torvetra.alarm");
        intent.setClass(context, AlarmReceiver.class);
        // Request code 520 with FLAG_UPDATE_CURRENT yields a matching PendingIntent on each call,
        // so a repeated call replaces the pending alarm instead of adding a second one.
        PendingIntent pendingIntent=PendingIntent.getBroadcast(context,520, intent,PendingIntent.FLAG_UPDATE_CURRENT);

        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

        // 设置闹钟启动时间
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
    }


}
