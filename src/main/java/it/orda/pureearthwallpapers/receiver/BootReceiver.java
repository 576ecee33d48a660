package it.orda.pureearthwallpapers.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Re-arms the alarm after a reboot. PureEarthReceiver.setAlarm enables it, cancelAlarm disables it.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction()))
            new PureEarthReceiver().setAlarm(context);
    }
}
