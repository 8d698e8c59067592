/*
 * Abstract empty base over BaseRequestData, so it cannot be instantiated directly.
 */
package com.solrodor.merchant.network.netservice

abstract class BaseCityOpenListParams() : BaseRequestData() {}
