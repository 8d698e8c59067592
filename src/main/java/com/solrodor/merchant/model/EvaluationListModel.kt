/*
 * One evaluation entry with its type, key, titles and an optional list of values.
 */
package com.solrodor.merchant.model

class EvaluationListModel(
    val type: String?,
    val key: String?,
    val title: String?,
    val subtitle: String?,
    val value: List<ValueModel>? = null
)
