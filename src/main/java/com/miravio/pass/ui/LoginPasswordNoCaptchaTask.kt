/*
 * Binds this package's LoginPassNoCaptchaModel, not the core request one, to a PassAccountModel
 * response, with an empty class body.
 */
package com.miravio.pass.ui

import androidx.annotation.Keep

import com.miravio.pass.core.base.PassApiTask
import com.miravio.pass.core.model.response.BaseResponseModel
import com.miravio.pass.core.model.response.PassAccountModel

@Keep
class LoginPasswordNoCaptchaTask : PassApiTask<LoginPassNoCaptchaModel, BaseResponseModel<PassAccountModel>>()
