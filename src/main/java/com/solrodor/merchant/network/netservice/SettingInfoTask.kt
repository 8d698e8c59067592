/*
 * Pairs setting-list parameters with a response wrapping SettingInfoModel.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.SettingInfoModel

class SettingInfoTask : BaseTaskNew<SettingInfoTaskParams, BaseResponse<SettingInfoModel>>()
