// Stand-in for UnionPay's com.unionpay.UPPayAssistEx (vendor jar with native code, a remote
// payment service). Billing stand-in: a payment answers "cancel" (unpaid) to the paying activity's
// onActivityResult under "pay_result", as the UnionPay plug-in does; the device pay query answers
// that no device pay is available. Called members only.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import standin.ActivityResults;

public class UPPayAssistEx {
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_FOUND = -1;
    /** The request code the UnionPay plug-in answers under. */
    public static final int REQUEST_CODE = 10;

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return answerCancelled(context);
    }

    public static int startSEPay(Context context, String spId, String sysProvider, String orderInfo, String mode,
                                 String seType) {
        return answerCancelled(context);
    }

    public static int getSEPayInfo(Context context, final UPQuerySEPayInfoCallback callback) {
        new Handler(Looper.getMainLooper()).post(() ->
                callback.onError(null, null, "01", "no device pay is available"));
        return PLUGIN_VALID;
    }

    private static int answerCancelled(Context context) {
        Intent data = new Intent().putExtra("pay_result", "cancel");
        return ActivityResults.deliver(context, REQUEST_CODE, Activity.RESULT_OK, data) ? PLUGIN_VALID : PLUGIN_NOT_FOUND;
    }
}
