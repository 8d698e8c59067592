/*
 * Lists the scanner menu items, each with its display label in type.
 */
package com.evrario.scan

enum class MenuTypeEnum(val type: String) {

    MANUAL_INPUT("手动输入"),

    FLASH_LIGHT("手电筒")
}
