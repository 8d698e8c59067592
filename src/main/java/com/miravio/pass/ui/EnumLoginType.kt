/*
 * Enumerates three login types, with no fields or methods on any entry.
 */
package com.miravio.pass.ui

enum class EnumLoginType {
    PASSWORD,
    SMS,
    OneLogin //一键登录
}
