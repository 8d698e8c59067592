/*
 * A task pairing TipListXBParams with a BaseResponse of TipListModel; its body is empty.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.TipListModel

class TipListTaskXB : BaseTaskNew<TipListXBParams, BaseResponse<TipListModel>>() {
}
