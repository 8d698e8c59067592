/*
 * A Runnable that calls transferHumanService with the stored group and service ids when it runs.
 */
package com.evrario.lib.v5chat

import com.v5kf.client.lib.V5ClientAgent

class TransferHumanTask(private val groupId: Int, private val serviceId: Int) : Runnable {
    override fun run() {
        V5ClientAgent.getInstance().transferHumanService(groupId, serviceId)
    }
}
