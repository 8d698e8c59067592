/*
 * Pairs TipFeeAddKaData requests with a response whose data type is Any.
 */
package com.solrodor.merchant.network.netservice

class TipFeeAddKaTask : BaseTaskNew<TipFeeAddKaData, BaseResponse<Any>>()
