// Stand-in for KSC one-tap login's com.ksc.onelogin.sdk.OneLoginSdk (carrier sign-in service, not
// served by Maven). Sign-in stand-in: no carrier answers here, so every call reports that one-tap
// login is unavailable and the app falls back to its password login. Called members only.
package com.ksc.onelogin.sdk;

import android.os.Handler;
import android.os.Looper;
import org.json.JSONException;
import org.json.JSONObject;

public class OneLoginSdk {
    private static final String UNAVAILABLE = "one-tap login is unavailable";

    public static void fetchSecurityPhone(OneLoginCallback callback) { answerUnavailable(callback); }

    public static void startLogin(OneLoginCallback callback) { answerUnavailable(callback); }

    /** No carrier was detected. */
    public static String getCarrierName() { return ""; }

    public static String getPrivacyName() { return ""; }

    public static String getPrivacyUrl() { return ""; }

    private static void answerUnavailable(OneLoginCallback callback) {
        String result;
        try {
            result = new JSONObject().put("msg", UNAVAILABLE).toString();
        } catch (JSONException e) {
            result = "{}";
        }
        final String answer = result;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(false, answer));
    }
}
