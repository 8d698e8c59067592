/*
 * Base class for the app's push receiver, routing library broadcasts by action to abstract
 * callbacks that subclasses implement. The message action carries JSON data that is parsed into an
 * SFMessage and sent to the arrival, click or plain-message callback according to two boolean
 * extras. The bind action, sent by XGMessageReciver after registration, delivers the platform and
 * token. onReceive is final, so subclasses cannot change this routing.
 */
package com.solrodor.push.core.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solrodor.push.core.modle.SFMessage;
import com.solrodor.push.core.util.PushLog;

public abstract class SFMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A null intent, a null action or any other action is ignored without calling a callback.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (action == null) {
            return;
        }

        if ("com.solrodor.push.message.action".equals(action)) {
            String data = intent.getStringExtra("com.solrodor.push.message.data");
            PushLog.log("data --> "+data);
            boolean isNotification = intent.getBooleanExtra("SF_PUSH_NOTIFICATION", false);
            boolean isArrived = intent.getBooleanExtra("SF_PUSH_NOTIFICATION_ARRIVED", false);
            SFMessage message = SFMessage.fromJson(data);
            // Arrival takes precedence: if both flags are true, only onNotificationArrived runs,
            // and with neither flag set the data is treated as a plain message.
            if (isArrived) {
                onNotificationArrived(context, message);
            } else if (isNotification) {
                onNotificationClicked(context, message);
            } else {
                onMessage(context, message);
            }
        } else if ("com.solrodor.push.bind.action".equals(action)) {
            String platform = intent.getStringExtra("SF_PUSH_PLATFORM");
            String token = intent.getStringExtra("SF_PUSH_TOKEN");
            onBindResult(context, platform, token);
        }
    }

    public abstract void onMessage(Context context, SFMessage message);

    public abstract void onBindResult(Context context, String platform, String token);

    public abstract void onNotificationClicked(Context context, SFMessage message);

    public abstract void onNotificationArrived(Context context, SFMessage message);
}
