/*
 * Pairs a password-login request model with a response wrapping PassAccountModel, and adds no
 * members of its own.
 */
package com.miravio.pass.core.sftask

import androidx.annotation.Keep

import com.miravio.pass.core.base.PassApiTask
import com.miravio.pass.core.model.request.LoginPassNoCaptchaModel
import com.miravio.pass.core.model.response.BaseResponseModel
import com.miravio.pass.core.model.response.PassAccountModel

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
class LoginPasswordNoCaptchaTask : PassApiTask<LoginPassNoCaptchaModel, BaseResponseModel<PassAccountModel>>()
