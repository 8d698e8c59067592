/*
 * Task type for developer binding, with an untyped Any response.
 */
package com.solrodor.merchant.network.netservice

class DeveloperBindTaskNew : BaseTaskNew<DeveloperBindParams, BaseResponse<Any>>()
