package com.solrodor.push.core.handler;

import android.content.Context;
import android.content.Intent;

/**
 * Hands a push (the SFMessage JSON) from a vendor channel to the app's SFMessageReceiver as the
 * message broadcast: a plain message, a tapped notification or a shown notification.
 */
public class MessageHandler {
    private static MessageHandler instance;
    private final Context context;

    private MessageHandler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MessageHandler getInstance(Context context) {
        if (instance == null) {
            instance = new MessageHandler(context);
        }
        return instance;
    }

    public void handleMessage(String data) {
        send(data, false, false);
    }

    public void handleNotificationClicked(String data) {
        send(data, true, false);
    }

    public void handleNotificationShowed(String data) {
        send(data, false, true);
    }

    private void send(String data, boolean notification, boolean arrived) {
        Intent intent = new Intent("com.solrodor.push.message.action");
        intent.setPackage(context.getPackageName());
        intent.putExtra("com.solrodor.push.message.data", data);
        intent.putExtra("SF_PUSH_NOTIFICATION", notification);
        intent.putExtra("SF_PUSH_NOTIFICATION_ARRIVED", arrived);
        context.sendBroadcast(intent);
    }
}
