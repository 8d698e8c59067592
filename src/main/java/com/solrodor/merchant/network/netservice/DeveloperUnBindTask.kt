/*
 * Task type for developer unbinding, with an untyped Any response.
 */
package com.solrodor.merchant.network.netservice

class DeveloperUnBindTask : BaseTaskNew<DeveloperUnBindParams, BaseResponse<Any>>()
