/*
 * Serializable pair of strings with data-class equality.
 */
package com.miravio.tools.lib.woodpecker.model

import java.io.Serializable

internal data class CustomParamModel(
        val key: String,
        val value: String
) : Serializable
