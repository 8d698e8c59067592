/*
 * Inflates the merchant data panel into this layout and wires its two entries: one opens
 * BusinessSummaryActivity, the other opens a web page through WebViewActivity. Visibility of the
 * KPI entry is fixed once, at construction, from the roles CacheManager reports. A one-shot idle
 * handler on the current thread's queue then sizes the button row and shows or hides the whole
 * panel.
 */
package com.solrodor.merchant.usercenter.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.MessageQueue
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.flexbox.FlexboxLayout
import com.solrodor.utils.ScreenUtils
import com.solrodor.merchant.R
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.usercenter.summary.BusinessSummaryActivity

/**
 * 商户数据view布局
 */
class CenterBusinessDataView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {


    init {

        // With a non-null root the layout is attached to this view and the root is returned, so
        // topView is this view and hiding it hides the whole panel.
        val topView = View.inflate(context, R.layout.layout_business_data_view, this)

        // 商户信息跳转
        findViewById<RelativeLayout>(R.id.my_business_view).setOnClickListener {
            val intent = Intent(context, BusinessSummaryActivity::class.java).also {
                // Starting an activity from a non-Activity context needs a new task, so the flag
                // is added only in that case.
                if (context !is Activity) {
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            }
            context.startActivity(intent)
        }

        // 商户运营中心跳转
        findViewById<RelativeLayout>(R.id.my_kpi_view).setOnClickListener {
            WebViewActivity.start(context, "", "https://merchant-portal.example/crm/common/nologincheckrender/product/crm/page/yesterdaykpi")
        }

        // 隐藏 kpi 入口的3种情况
        if (CacheManager.isCustomer()) {
            findViewById<RelativeLayout>(R.id.my_kpi_view).visibility = View.GONE
        } else if (CacheManager.isNewSBBusiness()) {
            findViewById<RelativeLayout>(R.id.my_kpi_view).visibility = View.GONE
        } else if (CacheManager.isKA()) {
            // Customer and new-SB checks come first and win. Within KA, shops show the entry and
            // suppliers hide it; any other KA role keeps the layout's default visibility.
            if (CacheManager.isShop()) {
                // 网点身份展示 kpi运营中心的入口
                findViewById<RelativeLayout>(R.id.my_kpi_view).visibility = View.VISIBLE
            } else if (CacheManager.isSupplier()) {
                // 供应商也隐藏入口
                findViewById<RelativeLayout>(R.id.my_kpi_view).visibility = View.GONE
            }
        }
        // 设置按钮的宽度，并按身份显示或隐藏整个视图
        Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
            // Four equal columns: e.g. a 1080px screen with 20dp = 60px gives (1080 - 60) / 4 =
            // 255px, with integer division dropping any remainder.
            val itemWidth: Int = (ScreenUtils.getScreenWidth(context) - dp2px(20f)) / 4
            for (item in 0..findViewById<FlexboxLayout>(R.id.flButton).childCount) {
                val view = findViewById<FlexboxLayout>(R.id.flButton).getChildAt(item)
                // getChildAt returns null for an index out of range, so the safe calls skip it.
                view?.layoutParams?.width = itemWidth
                findViewById<FlexboxLayout>(R.id.flButton).getChildAt(item)?.requestLayout()
            }
            if (CacheManager.isCustomer()) {
                topView.hide()
            } else {
                topView.show()
            }
            // Returning false removes the handler, so sizing and the customer check run only once.
            return@IdleHandler false
        })
    }
}
