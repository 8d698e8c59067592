/*
 * Pairs the list request type with a BaseResponse carrying InvoiceInfoListModel and adds no
 * members.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.InvoiceInfoListModel

class InvoiceInfoListNewTask : BaseTaskNew<InvoiceInfoListParam,BaseResponse<InvoiceInfoListModel>>()
