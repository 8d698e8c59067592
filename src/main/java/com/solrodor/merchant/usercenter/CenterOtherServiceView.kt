/*
 * A user-center panel that inflates a layout of service entries and wires each one to open an
 * activity or a container page, choosing the destination for the shop entry from the cached
 * self-registration info. Each direct startActivity call adds FLAG_ACTIVITY_NEW_TASK when the
 * context is not an Activity. Posted callbacks read cached account flags after construction to
 * show or hide the two upgrade entries and the whole panel. An idle handler then sets each child
 * of flButton to a quarter of the screen width minus 20dp. Each click re-reads CacheManager, so
 * routing follows the cached account at the moment of the tap.
 */
package com.solrodor.merchant.usercenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import com.solrodor.utils.ScreenUtils
import com.solrodor.merchant.R
import com.solrodor.merchant.base.ContainerActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.invoice.InvoiceMainActivity
import com.solrodor.merchant.mybill.OpenStubActivity
import com.solrodor.merchant.upgrade.SelfRegPage
import com.solrodor.merchant.upgrade.SelfRegChecker
import com.solrodor.merchant.upgrade.c2b.IndividualRegActivity
import com.solrodor.merchant.upgrade.c2b.ShopVerifyInfoActivity
import com.solrodor.merchant.upgrade.c2b.UpdateMerchantActivity
import com.solrodor.merchant.upgrade.c2e.CityErrandVerifyInfoActivity
import kotlinx.android.synthetic.main.layout_other_service_view.view.*

/**
 * 个人中心 账单and合同 view
 */
class CenterOtherServiceView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    init {
        // View.inflate with a parent returns the parent, so inflatedView is this view itself.
        // Hiding inflatedView hides the whole component.
        val inflatedView = View.inflate(context, R.layout.layout_other_service_view, this)
        my_bill_rl.setOnClickListener {
            val intent = Intent(context, InvoiceMainActivity::class.java)
            // Android refuses startActivity from a non-Activity context unless the intent asks for
            // a new task, so the flag is added only in that case; the same guard repeats before
            // every launch below.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        my_stub_rl.setOnClickListener {
            val intent = Intent(context, OpenStubActivity::class.java)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        my_open_service_view.setOnClickListener {
            val selfRegInfo = CacheManager.getAccountInfoModel().self_reg_info
            // Users whose cached info shows submitted city errand details go to the verify info
            // screen; everyone else, including those with no self_reg_info, gets SelfRegPage
            // hosted by ContainerActivity.
            if (SelfRegChecker.hasSubmittedCityErrandInfo(selfRegInfo)) {
                val intent = Intent(context, CityErrandVerifyInfoActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)

            } else {
                ContainerActivity.run {
                    ContainerActivity.start(context, SelfRegPage::class.java, null)
                }
            }
        }

        my_open_shop_service_view.setOnClickListener {
            val selfRegInfo = CacheManager.getAccountInfoModel().self_reg_info
            // Only verify_type 1 uses the status routing; a null info or any other type falls
            // through to UpdateMerchantActivity.
            if (selfRegInfo != null && selfRegInfo.verify_type == 1) {
                val status = CacheManager.getAccountInfoModel().self_reg_info?.verify_status
                // Routing by verify_status: 0 or missing opens UpdateMerchantActivity, 4 opens
                // IndividualRegActivity, and any other value, for example 2, opens
                // ShopVerifyInfoActivity.
                if (status == 0 || status == null) {
                    val intent = Intent(context, UpdateMerchantActivity::class.java).apply {

                    }
                    if (context !is Activity) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                } else {
                    if (status == 4) {
                        val intent = Intent(
                            context,
                            IndividualRegActivity::class.java
                        ).apply {

                        }
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    } else {
                        val intent = Intent(
                            context,
                            ShopVerifyInfoActivity::class.java
                        ).apply {

                        }
                        if (context !is Activity) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        }
                        context.startActivity(intent)
                    }
                }
            } else {
                val intent = Intent(context, UpdateMerchantActivity::class.java)
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(intent)
            }
        }


        //判断显示或隐藏
        my_open_service_view.post {
            // show_upgrade is compared as the number 1 but show_upgrade_city_errand as the string
            // "1"; either one is enough to show the entry.
            if (CacheManager.getAccountInfoModel().show_upgrade == 1 || CacheManager.getAccountInfoModel().show_upgrade_city_errand == "1") {
                my_open_service_view.visibility = View.VISIBLE
            } else {
                my_open_service_view.visibility = View.GONE
            }
        }


        my_open_shop_service_view.post {
            // Non-customers lose both the shop entry and the whole panel. Customers always see the
            // panel, with the shop entry shown only when is_can_self_reg equals 1.
            if (CacheManager.isCustomer()) {
                if (CacheManager.getAccountInfoModel().is_can_self_reg == 1) {
                    my_open_shop_service_view.visibility = View.VISIBLE
                } else {
                    my_open_shop_service_view.visibility = View.GONE
                }
                inflatedView.visibility = View.VISIBLE
            } else {
                my_open_shop_service_view.visibility = View.GONE
                inflatedView.visibility = View.GONE
            }
        }
        // The idle handler runs once the main thread's queue has no pending work. Returning false
        // removes it after one run, so the widths are set only once.
        inflatedView.post {

            // 按屏幕宽度四等分按钮宽度
            Looper.myQueue().addIdleHandler {
                // Example: with a 1080px screen and dp2px(20f) giving 60px, usableWidth is 1020
                // and each button gets 255px; integer division drops any remainder.
                val usableWidth = ScreenUtils.getScreenWidth(context) - dp2px(20f)

                val buttonWidth = usableWidth / 4
                val childCount = flButton.childCount
                // The range includes childCount itself. getChildAt returns null for that index, so
                // the safe calls do nothing on that pass before the index check ends the handler.
                for (
                i
                in 0..childCount

                ) {
                    val child = flButton.getChildAt(i)
                    child?.layoutParams?.width = buttonWidth
                    if (i == childCount) {
                        return@addIdleHandler false
                    }
                }

                return@addIdleHandler false
            }
        }
    }
}
