/*
 * Handles push events from the receiver. When a notification is opened, it sets the static
 * MainActivity.message flag and starts or reuses MainActivity. When a custom message arrives while
 * MainActivity.isForeground is true, it is re-broadcast with its text and extras; while the screen
 * is in the background it is dropped.
 */
package com.obbero.washer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

/**
 * 推送接收: an opened notification brings MainActivity up on the order tab; a custom message
 * reaches MainActivity's MessageReceiver while it is in front.
 */
public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            // The static flag is set before the start, so it is already in place when MainActivity
            // comes up and reads it.
            MainActivity.message = true;
            Intent main = new Intent(context, MainActivity.class);
            // NEW_TASK is required when starting from a receiver context. CLEAR_TOP together with
            // SINGLE_TOP reuses a running MainActivity instead of stacking a new one.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(main);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction()) && MainActivity.isForeground) {
            // The message and its extras are copied under MainActivity's own keys, so its receiver
            // never reads push-SDK keys.
            Intent message = new Intent(MainActivity.MESSAGE_RECEIVED_ACTION);
            message.putExtra(MainActivity.KEY_MESSAGE, intent.getStringExtra(JPushInterface.EXTRA_MESSAGE));
            message.putExtra(MainActivity.KEY_EXTRAS, intent.getStringExtra(JPushInterface.EXTRA_EXTRA));
            context.sendBroadcast(message);
        }
    }
}
