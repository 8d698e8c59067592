/*
 * Binds AccountInfoTaskParams to a BaseResponse of AccountInfoModel via BaseTaskNew.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.AccountInfoModel

class AccountInfoTask: BaseTaskNew<AccountInfoTaskParams, BaseResponse<AccountInfoModel>>()
