/*
 * Every field defaults to an empty string except platform, which each caller must pass.
 */
package com.solrodor.merchant.model

class QuestionListModel(
        val questionId: String? = "",
        val title: String? = "",
        val type: String? = "",
        val weight: String? = "",
        val url: String? = "",
        val platform: String?
)
