/*
 * Pairs KAShopListTaskParams with a BaseResponse carrying a KAPublishShopListModel result.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.KAPublishShopListModel

class KAShopListTask: BaseTaskNew<KAShopListTaskParams,BaseResponse<KAPublishShopListModel>>()
