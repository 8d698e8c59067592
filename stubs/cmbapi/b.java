// Stand-in for China Merchants Bank pay SDK's cmbapi.b (CMBApiFactory; obfuscated names kept):
// a(Context, appId) = createCMBApi, a() = destroyCMBAPI. Billing stand-in: a request is answered
// "cancelled" (unpaid) through the paying activity's onActivityResult, and handleIntent turns that
// answer into a response for the app's handler, as the CMB app's return does.
package cmbapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import standin.ActivityResults;

public class b {
    /** respCode of a payment the payer cancelled. */
    public static final int RESP_CANCELLED = 8;
    private static final String EXTRA_CODE = "cmb_resp_code";
    private static final String EXTRA_MSG = "cmb_resp_msg";
    /** The request code the CMB page answers under. */
    private static final int REQUEST_CODE = 1001;

    private static Api api;

    public static a a(Context context, String appId) {
        api = new Api(context, appId);
        return api;
    }

    public static void a() {
        api = null;
    }

    private static final class Api implements a {
        private final Context context;
        private final String appId;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean a(g request) {
            Intent data = new Intent().putExtra(EXTRA_CODE, RESP_CANCELLED).putExtra(EXTRA_MSG, "支付已取消");
            return ActivityResults.deliver(context, REQUEST_CODE, Activity.RESULT_CANCELED, data);
        }

        @Override
        public boolean a(Intent intent, e handler) {
            if (intent == null || !intent.hasExtra(EXTRA_CODE)) return false;
            h response = new h();
            response.a = intent.getIntExtra(EXTRA_CODE, RESP_CANCELLED);
            response.b = intent.getStringExtra(EXTRA_MSG);
            handler.onResp(response);
            return true;
        }
    }
}
