// Stand-in for V5 customer-service chat's com.v5kf.client.lib.callback.V5InitCallback (vendor jar,
// not served by Maven).
package com.v5kf.client.lib.callback;

public interface V5InitCallback {
    void onSuccess(String response);

    void onFailure(String response);
}
