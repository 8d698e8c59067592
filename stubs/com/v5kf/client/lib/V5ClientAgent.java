// Stand-in for V5 customer-service chat's com.v5kf.client.lib.V5ClientAgent (vendor jar; the chat is
// a remote service of V5). No V5 service answers here: init reports failure to its callback, and
// the chat page and transfers to a human agent do not open. Called members only.
package com.v5kf.client.lib;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.v5kf.client.lib.callback.V5InitCallback;

public class V5ClientAgent {
    private static final String TAG = "V5ClientAgent";
    private static final V5ClientAgent instance = new V5ClientAgent();

    public static V5ClientAgent getInstance() { return instance; }

    public static void init(Context context, String siteId, String appId, final V5InitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onFailure("V5 chat service is not available (site " + siteId + ")"));
    }

    public void startV5ChatActivity(Context context) {
        Logger.w(TAG, "startV5ChatActivity: V5 chat service is not available");
    }

    public void startV5ChatActivityWithBundle(Context context, Bundle bundle) {
        Logger.w(TAG, "startV5ChatActivityWithBundle: V5 chat service is not available");
    }

    public void transferHumanService(int groupId, int serviceId) {
        Logger.w(TAG, "transferHumanService: V5 chat service is not available");
    }
}
