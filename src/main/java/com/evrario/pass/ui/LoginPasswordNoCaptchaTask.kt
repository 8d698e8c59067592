/*
 * Pairs the no-captcha login request with a response wrapping PassAccountModel. It adds nothing
 * beyond BaseRequestTask.
 */
package com.evrario.pass.ui

import androidx.annotation.Keep

import com.evrario.pass.core.base.BaseRequestTask
import com.evrario.pass.core.model.response.BaseResponseModel
import com.evrario.pass.core.model.response.PassAccountModel

@Keep
class LoginPasswordNoCaptchaTask: BaseRequestTask<LoginPassNoCaptchaModel, BaseResponseModel<PassAccountModel>>()
