package com.miravio.tool.logstatistictool

import android.content.Context
import com.miravio.tool.logstatistictool.config.LogStatisticConfig

object LogStatisticTool {
    internal var context: Context? = null
        private set
    internal var config: LogStatisticConfig? = null
        private set

    fun init(context: Context, config: LogStatisticConfig) {
        this.context = context.applicationContext
        this.config = config
    }
}
