package com.miravio.tool.logstatistictool.config

/**
 * How events are recorded; Default keeps them in the event store.
 */
enum class LogMode {
    Default,
}
