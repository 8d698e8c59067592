// Stand-in for KSC one-tap login's com.ksc.onelogin.sdk.OneLoginCallback (vendor AAR, not served).
package com.ksc.onelogin.sdk;

public interface OneLoginCallback {
    void onResult(boolean success, String result);
}
