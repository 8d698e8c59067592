/*
 * Four optional business summaries: last month, this month, last day and this week.
 */
package com.solrodor.merchant.model

class GetBusinessSummaryModel : IModel {
    var last_month: BusinessSummaryModel? = null
    var the_month: BusinessSummaryModel? = null
    var last_day: BusinessSummaryModel? = null
    var the_week: BusinessSummaryModel? = null
}
