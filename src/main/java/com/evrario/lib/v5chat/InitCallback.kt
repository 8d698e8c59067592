/*
 * Receives the outcome of V5ClientAgent.init and only logs the response, at info level on success
 * and error level on failure.
 */
package com.evrario.lib.v5chat

import com.v5kf.client.lib.Logger
import com.v5kf.client.lib.callback.V5InitCallback

class InitCallback : V5InitCallback {
    override fun onSuccess(response: String) {
        Logger.i("v5cs", "V5ClientAgent.init(): $response")
    }

    override fun onFailure(response: String) {
        Logger.e("v5cs", "V5ClientAgent.init(): $response")
    }
}
