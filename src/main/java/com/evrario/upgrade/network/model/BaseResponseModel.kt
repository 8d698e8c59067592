/*
 * Shared response fields; errno is stored as text and read back as an Int, or -1 when it is not
 * numeric.
 */
package com.evrario.upgrade.network.model

open class BaseResponseModel {
    var st: Long = 0
    var errmsg: String = ""
    private var errno: String = ""

    fun setErrno(newErrno: Int) {
        errno = newErrno.toString()
    }

    fun getErrno(): Int {
        return errno.toIntOrNull() ?: -1
    }
}
