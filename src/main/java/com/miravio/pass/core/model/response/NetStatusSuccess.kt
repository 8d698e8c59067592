package com.miravio.pass.core.model.response

// 请求成功
object NetStatusSuccess : NetStatus()
