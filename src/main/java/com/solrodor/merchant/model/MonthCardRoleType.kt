/*
 * Month card roles, each pairing a display title with numeric type.
 */
package com.solrodor.merchant.model

enum class MonthCardRoleType(var title: String, var type: Int) {
    ADMINSTATOR("管理员", 1), ORDIUSER("普通用户", 2)
}
