/*
 * Restarts SendZJXLLocationService on each alarm broadcast; that service reports once and re-arms
 * the alarm, forming a repeating loop.
 */
package com.prilavex.zjxl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroadcastReveicer extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context,SendZJXLLocationService.class);
        context.startService(i);
    }
}
