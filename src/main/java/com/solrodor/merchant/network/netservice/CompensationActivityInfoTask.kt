/*
 * Task fetching compensation activity info, typed to parse a CompensationActivityInfoModel
 * response.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.CompensationActivityInfoModel

class CompensationActivityInfoTask :
    BaseTaskNew<CompensationActivityInfoTaskParams, BaseResponse<CompensationActivityInfoModel>>()
