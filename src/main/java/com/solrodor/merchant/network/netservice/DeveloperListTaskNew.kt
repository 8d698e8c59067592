/*
 * Task type that pairs DeveloperRequestData with a DeveloperListModel response.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.DeveloperListModel

class DeveloperListTaskNew :
    BaseTaskNew<DeveloperRequestData, BaseResponse<DeveloperListModel>>()
