/*
 * Receives callbacks from the Tencent XG push SDK and passes them into the push library. When
 * registration succeeds with a token, the token is broadcast inside the app as a bind intent,
 * which SFMessageReceiver handles as a bind result, and is then saved through PushRegistry under
 * platform "2". Text messages, notification clicks and notification shows hand their custom
 * content string to the matching MessageHandler method. Unregister and tag results are only
 * logged.
 */
package com.solrodor.mixpush.core.receiver;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.solrodor.push.core.PushRegistry;
import com.solrodor.push.core.handler.MessageHandler;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public final class XGMessageReciver extends XGPushBaseReceiver {

    @Override
    public void onRegisterResult(Context context, int code, XGPushRegisterResult xgPushRegisterResult) {
        // If the result or its token is null, nothing is broadcast or saved.
        if (xgPushRegisterResult != null) {
            Log.e("XGMessageReciver", xgPushRegisterResult.toString());
            if (xgPushRegisterResult.getToken() != null) {

                // The same platform string goes into the broadcast extra and the saved token, so
                // the app receiver and the registry see matching values.
                String platform = "2";
                //发送广播
                Intent intent = createTokenIntent(platform, xgPushRegisterResult.getToken());
                // Restricting the intent to this app's package keeps the token broadcast from
                // reaching receivers in other apps.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);

                PushRegistry.getInstance(context).saveToken(platform, xgPushRegisterResult.getToken());
            }
        }
    }

    @Override
    public void onUnregisterResult(Context context, int code) {
        Log.e("XGMessageReciver", "errorCode ---> " + code);
    }

    @Override
    public void onSetTagResult(Context context, int code, String tag) {
        if (tag != null) {
            Log.e("XGMessageReciver", tag);
        }
    }

    @Override
    public void onDeleteTagResult(Context context, int code, String tag) {
        if (tag != null) {
            Log.e("XGMessageReciver", tag);
        }
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        if (message != null) {
            Log.e("onTextMessage", message.toString());
            String msg = message.getCustomContent();
            // Messages whose custom content is null or empty never reach MessageHandler, so a text
            // message carrying only a title or body is only logged.
            if (!TextUtils.isEmpty(msg)) {
                MessageHandler.getInstance(context).handleMessage(message.getCustomContent());
            }
        }
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult result) {
        if (result != null) {
            Log.e("XGMessageReciver", result.toString());
            String msg = result.getCustomContent();
            if (!TextUtils.isEmpty(msg)) {
                MessageHandler.getInstance(context).handleNotificationClicked(msg);
            }
        }
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult result) {
        if (result != null) {
            String msg = result.getCustomContent();
            if (!TextUtils.isEmpty(msg)) {
                MessageHandler.getInstance(context).handleNotificationShowed(msg);
            }
        }
    }

    /**
     * The action and the two extra keys must match the bind branch in SFMessageReceiver.onReceive,
     * or onBindResult never fires.
     */
    private Intent createTokenIntent(String platform, String token) {
        Intent intent = new Intent();
        intent.setAction("com.solrodor.push.bind.action");
        intent.putExtra("SF_PUSH_PLATFORM", platform);
        intent.putExtra("SF_PUSH_TOKEN", token);
        intent.addCategory("com.solrodor.push.message.receiver");
        return intent;
    }
}
