package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CityListModel

//已开通城市接口
class CityOpenListTask : BaseTaskNew<BaseCityOpenListParams, BaseResponse<CityListModel>>()
