package com.miravio.pass.core.model.response

/**
 * The result code is stored as a string; a value that is not a number reads back as -1.
 */
class BaseResponseModel<T> {
    // 返回数据
    var data: T? = null

    // 结果码
    private var errno: String = ""

    // 如果非成功，错误信息在这里
    var errmsg = ""

    fun setErrno(errno: Int) {
        this.errno = errno.toString()
    }

    // 结果码无法解析为数字时返回 -1
    fun getErrno(): Int = errno.toIntOrNull() ?: -1

    // 是否请求成功
    val isResultSuccessful get() = getErrno() == 0
}
