package com.miravio.pass.core.sftask

import androidx.annotation.Keep

import com.miravio.pass.core.base.PassApiTask
import com.miravio.pass.core.model.request.AbsBaseRequestModel
import com.miravio.pass.core.model.response.BaseResponseModel
import com.miravio.pass.core.model.response.PassAccountModel

/**
 * A call whose answer is the account (or nothing, as for logout): one-pass, CAS, SMS login, logout.
 */
@Keep
class PassAccountTask : PassApiTask<AbsBaseRequestModel, BaseResponseModel<PassAccountModel>>()
