/*
 * Pairs MessageListTaskParams with a BaseResponse wrapping a MessageListModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.MessageListModel

class MessageListTask : BaseTaskNew<MessageListTaskParams, BaseResponse<MessageListModel>>()
