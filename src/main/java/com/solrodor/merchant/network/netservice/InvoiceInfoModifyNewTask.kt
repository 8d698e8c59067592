/*
 * Pairs the modify request type with a BaseResponse wrapping Boolean and adds no members.
 */
package com.solrodor.merchant.network.netservice

class InvoiceInfoModifyNewTask : BaseTaskNew<InvoiceInfoModifyParam,BaseResponse<Boolean>>()
