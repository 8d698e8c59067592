/*
 * Builds a business-management card: it inflates a fixed layout into itself, opens an activity
 * from the management entry and a web page from the KPI entry, then, once posted, hides parts by
 * the account role read from CacheManager and sizes the button row. findView memoizes lookups by
 * id.
 */
package com.solrodor.merchant.usercenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.annotation.IdRes
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.google.android.flexbox.FlexboxLayout
import com.solrodor.utils.ScreenUtils
import com.solrodor.merchant.R
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.usercenter.summary.BusinessSummaryActivity

/**
 * FileDescription : 经营管理 - 昨日kpi 布局
 */
class CenterBusinessDataView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {
    init {
        // With this as root, inflate attaches the layout and returns this view, so v is the card
        // itself.
        val v = View.inflate(context, R.layout.layout_business_data_view, this)
        // 经营管理
        findView(R.id.my_business_view).setOnClickListener {
            context.startActivity(
                    Intent(context, BusinessSummaryActivity::class.java).apply {
                        if (context !is Activity) {
                            // Starting an activity from a non-Activity context needs a new-task
                            // flag, or the platform throws.
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                    }
            )
        }

        findView(R.id.my_kpi_view).setOnClickListener { WebViewActivity.start(context, "", "https://merchant-portal.example/crm/common/nologincheckrender/product/crm/page/yesterdaykpi") }
        findView(R.id.my_kpi_view).post {

            // The first matching branch wins, so a customer hides KPI even when also KA; other
            // accounts, and KA accounts that are neither shop nor supplier, keep the layout's
            // default visibility.
            when {
                //若是customer用户，只显示经营管理
            CacheManager.isCustomer() -> {
                findView(R.id.my_kpi_view).visibility = View.GONE
            }
            // 新商保业务，只显示经营管理
            CacheManager.isNewSBBusiness() -> {
                findView(R.id.my_kpi_view).visibility = View.GONE
            }
            //若是KA账户
            CacheManager.isKA() -> {
                when {
                    //是门店，显示KPI
                    CacheManager.isShop() -> {
                        findView(R.id.my_kpi_view).visibility = View.VISIBLE
                    }
                    //是供应商，只显示经营管理
                    CacheManager.isSupplier() -> {
                        findView(R.id.my_kpi_view).visibility = View.GONE
                    }
                }
            }
        }
        }

        v.post {
            // Returning false removes this idle handler after one run. Each width is (screen width
            // minus 20dp) / 4, so a 1080px screen where dp2px(20f) is 60 gives 255.
            Looper.myQueue().addIdleHandler {
                val w = (ScreenUtils.getScreenWidth(context) - dp2px(20f)) / 4
                val childCount = (findView(R.id.flButton) as FlexboxLayout).childCount
                for (i in 0..childCount) {
                    (findView(R.id.flButton) as FlexboxLayout).getChildAt(i)?.let { button ->
                        button.layoutParams?.let { layoutParams ->
                            layoutParams.width = w
                        }
                    }
                }
                false
            }
            //若是customer用户，隐藏整个布局
            if (CacheManager.isCustomer()){
                v.visibility = View.GONE
            } else {
                v.visibility = View.VISIBLE
            }
        }
    }

    /**
     * This initializer runs after the init block, so ids cached during init are dropped and
     * fetched again by the posted callbacks.
     */
    private var viewCache: HashMap<Int, View>? = null // 初始化为null

    fun findView(@IdRes id: Int): View {
        val cache = viewCache ?: HashMap<Int, View>().also { viewCache = it }
        return cache[id] ?: findViewById<View>(id).also { cache[id] = it }
    }
}
