/*
 * Immutable menu entry pairing a title with an action string.
 */
package com.solrodor.merchant.model

data class MenuModel(val title: String = "", val action: String = "")
