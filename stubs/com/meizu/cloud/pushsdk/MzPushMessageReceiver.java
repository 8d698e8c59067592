// Stand-in for Meizu push's com.meizu.cloud.pushsdk.MzPushMessageReceiver (a remote push service,
// not served by Maven). No Flyme push service runs here, so no broadcast reaches it.
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);
    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);
    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);
    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);
    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public void onMessage(Context context, String message, String platformExtra) {}
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {}
    public void onNotificationArrived(Context context, MzPushMessage mzPushMessage) {}
}
