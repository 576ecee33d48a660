/*
 * Schedules a repeating wake-up alarm that broadcasts back to this same receiver, and on each
 * broadcast starts PureEarthService as a wakeful service when random changes are enabled and the
 * network rule allows it. setAlarm reads the interval from preferences, registers the alarm and
 * enables BootReceiver. cancelAlarm cancels the alarm held in the fields and disables BootReceiver
 * again. Both fields are filled only by setAlarm, so cancelling the alarm through them depends on
 * setAlarm having run on the same object.
 */
package it.orda.pureearthwallpapers.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.support.v7.preference.PreferenceManager;

import it.orda.pureearthwallpapers.service.PureEarthService;

/**
 * Pure Earth Wallpaper Receiver
 */
public class PureEarthReceiver extends WakefulBroadcastReceiver {
    /**
     * Null until setAlarm runs on this instance; cancelAlarm checks it before cancelling.
     */
    private AlarmManager alarmMgr;
    private PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // Wi-Fi only defaults to on and random changes to off, so with no saved preferences no
        // service is started.
        boolean onlyWifi = sharedPref.getBoolean("prefWifi", true);
        boolean random = sharedPref.getBoolean("prefRandom", false);

        Intent service = new Intent(context, PureEarthService.class);

        if (random) {
            if (onlyWifi) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // No active network gives null, and mobile data fails the type check; either way
                // this broadcast is dropped until the next alarm.
                if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
                    startWakefulService(context, service);
            } else
                startWakefulService(context, service);
        }
    }

    public void setAlarm(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference holds minutes as text; a value that is not a whole number makes parseInt
        // throw NumberFormatException.
        int delay = Integer.parseInt(sharedPref.getString("prefRandomMinute", "1440"));

        Intent intent = new Intent(context, PureEarthReceiver.class);
        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The first trigger is now, then every delay minutes, e.g. the default 1440 gives
        // 1000*60*1440 = 86,400,000 ms, one day; the inexact form lets the system shift
        // deliveries, and RTC_WAKEUP wakes the device.
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), 1000 * 60 * delay, alarmIntent);

        // Enable {@code BootReceiver} to automatically restart alarm when device is rebooted
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    public void cancelAlarm(Context context) {
        // If the alarm has been set, cancel it
        if (alarmMgr != null) {
            alarmMgr.cancel(alarmIntent);
        }

        // Disable {@code BootReceiver} so that it doesn't automatically restart the
        // alarm when the device is rebooted
        ComponentName receiver = new ComponentName(context, BootReceiver.class);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

}
