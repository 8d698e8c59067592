/*
 * Task type that pairs the city price-rule request with a response wrapping CityPriceRuleModel,
 * and adds no members.
 */
package com.solrodor.merchant.network.tasks.publishorder

import com.solrodor.merchant.model.CityPriceRuleModel
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.BaseTaskNew

class CityPriceRuleTask : BaseTaskNew<CityPriceRuleData, BaseResponse<CityPriceRuleModel>>()
