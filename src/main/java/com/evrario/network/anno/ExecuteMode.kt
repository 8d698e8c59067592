/*
 * Values carried by TaskExecuteMode, whose default is Normal.
 */
package com.evrario.network.anno

import androidx.annotation.Keep

@Keep
enum class ExecuteMode {
    @Keep
    Normal, //普通模式
    @Keep
    SingleInstance //单例模式
}
