/*
 * Shows the one-click publishing screen, with three platform entries (ele, ebai, mt) and a global
 * on/off switch. Each entry can open the shared hybrid page or drop its stored binding. All state
 * lives in CacheManager: a platform counts as bound when its cached publish-info string is neither
 * empty nor "{}", and the switch mirrors isOneClickPushOrder. onCreate wires the listeners once,
 * while updateBindingState redraws the switch icon and the three bind buttons from the cache on
 * every onResume and after each confirmed unbind. This screen never sets a binding; it can only
 * clear one, so a binding changed elsewhere appears once the screen resumes.
 */
package com.solrodor.merchant.publishordernew.oneclick

import android.os.Bundle
import android.view.View
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.hybrid.OneClickHybridActivity
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import kotlinx.android.synthetic.main.activity_one_click_list.*

class OneClickListActivity : BaseActivity() {

    //判断是否为ele绑定用户
    private fun hasElePublishInfo(): Boolean = CacheManager.getEleOneClickPublishInfo().isNotEmpty() &&
            CacheManager.getEleOneClickPublishInfo() != "{}"

    //判断是否为ebai绑定用户
    private fun hasEBaiPublishInfo(): Boolean = CacheManager.getEBaiOneClickPublishInfo().isNotEmpty() &&
            CacheManager.getEBaiOneClickPublishInfo() != "{}"

    //判断是否为mt绑定用户
    private fun hasMtPublishInfo(): Boolean = CacheManager.getMtOneClickPublishInfo().isNotEmpty() &&
            CacheManager.getMtOneClickPublishInfo() != "{}"

    // Binding labels are not drawn here; onResume always runs after onCreate and paints them
    // through updateBindingState.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_click_list)
        initTitleBar()
        bindClickListeners()
    }

    /**
     *
     * 功能描述: 内部点击事件处理
     *
     */
    private fun bindClickListeners() {
        // Tapping a whole row opens the hybrid page whether or not the platform is bound. The
        // third argument selects the platform: 0 for ele, 1 for ebai, 2 for mt. The unbind
        // listeners reuse the same indices in their fallback branch.
        layout_oneclick_ele.setOnClickListener {
            onStatEvent(this@OneClickListActivity, StatEvent.oneclick_to_publish_list)
            OneClickHybridActivity.start(
                this@OneClickListActivity,
                "https://merchant.example/crm/common/nologincheckrender/product/crm/page/oneclickinvoice",
                0
            )
        }

        layout_oneclick_ebai.setOnClickListener {
            onStatEvent(this@OneClickListActivity, StatEvent.oneclick_to_publish_list)
            OneClickHybridActivity.start(
                    this@OneClickListActivity,
                    "https://merchant.example/crm/common/nologincheckrender/product/crm/page/oneclickinvoice",
                    1
            )

        }

        layout_oneclick_mt.setOnClickListener {
            onStatEvent(this@OneClickListActivity, StatEvent.oneclick_to_publish_list)
            OneClickHybridActivity.start(
                    this@OneClickListActivity,
                    "https://merchant.example/crm/common/nologincheckrender/product/crm/page/oneclickinvoice",
                    2
            )
        }

        // The flag is flipped first and the icon is then chosen from its new value, so a tap on a
        // closed switch (false) stores true, logs oneclick_switch_open and shows icon_switch_open.
        iv_oneclick_switch.setOnClickListener {
            CacheManager.setOneClickPushOrder(!CacheManager.isOneClickPushOrder())
            if (CacheManager.isOneClickPushOrder()) {
                onStatEvent(this@OneClickListActivity, StatEvent.oneclick_switch_open)
                iv_oneclick_switch.setImageResource(R.drawable.icon_switch_open)
            } else {
                onStatEvent(this@OneClickListActivity, StatEvent.oneclick_switch_close)
                iv_oneclick_switch.setImageResource(R.drawable.icon_switch_close)
            }
        }

        // The smaller bind/unbind buttons get dedicated listener objects that hold this activity.
        // They show a confirmation dialog when the platform is bound, and otherwise behave like a
        // row tap.
        layout_unbind_ele.setOnClickListener(EleUnbindClickListener(this))

        layout_unbind_ebai.setOnClickListener(EBaiUnbindClickListener(this))

        layout_unbind_mt.setOnClickListener(MtUnbindClickListener(this))
    }

    private fun initTitleBar() {
        // The back arrow in the shared title bar simply closes this screen.
        iv_base_title_left_img.setOnClickListener { finish() }
        tv_base_title_center_text.text = "一键发单"
    }

    // Only reads CacheManager and sets view properties, so it can be called any number of times.
    // For each platform it switches text, color and background together between the bound look and
    // the unbound look.
    private fun updateBindingState() {
        if (CacheManager.isOneClickPushOrder()) {
            iv_oneclick_switch.setImageResource(R.drawable.icon_switch_open)
        } else {
            iv_oneclick_switch.setImageResource(R.drawable.icon_switch_close)
        }
        // Bound means the cached string is non-empty and not "{}". An empty JSON object therefore
        // counts as unbound: "{}" shows the bind style, while any other non-empty value shows the
        // unbind style.
        if (hasElePublishInfo()) {
            tv_oneclicke_item_bind_ele.text = "解绑"
            tv_oneclicke_item_bind_ele.setTextColor(getColorFromRID(R.color.color_666666_to_555555))
            tv_oneclicke_item_bind_ele.setBackgroundResource(R.drawable.bg_oneclicke_unbind_1px_666666_color)
        } else {
            tv_oneclicke_item_bind_ele.text = "去绑定"
            tv_oneclicke_item_bind_ele.setTextColor(getColorFromRID(R.color.color_main_theme))
            tv_oneclicke_item_bind_ele.setBackgroundResource(R.drawable.bg_oneclicke_bind_1px_main_theme_color)
        }
        if (hasEBaiPublishInfo()) {
            tv_oneclicke_item_bind_ebai.text = "解绑"
            tv_oneclicke_item_bind_ebai.setTextColor(getColorFromRID(R.color.color_666666_to_555555))
            tv_oneclicke_item_bind_ebai.setBackgroundResource(R.drawable.bg_oneclicke_unbind_1px_666666_color)
        } else {
            tv_oneclicke_item_bind_ebai.text = "去绑定"
            tv_oneclicke_item_bind_ebai.setTextColor(getColorFromRID(R.color.color_main_theme))
            tv_oneclicke_item_bind_ebai.setBackgroundResource(R.drawable.bg_oneclicke_bind_1px_main_theme_color)
        }
        if (hasMtPublishInfo()) {
            tv_oneclicke_item_bind_mt.text = "解绑"
            tv_oneclicke_item_bind_mt.setTextColor(getColorFromRID(R.color.color_666666_to_555555))
            tv_oneclicke_item_bind_mt.setBackgroundResource(R.drawable.bg_oneclicke_unbind_1px_666666_color)
        } else {
            tv_oneclicke_item_bind_mt.text = "去绑定"
            tv_oneclicke_item_bind_mt.setTextColor(getColorFromRID(R.color.color_main_theme))
            tv_oneclicke_item_bind_mt.setBackgroundResource(R.drawable.bg_oneclicke_bind_1px_main_theme_color)
        }
    }

    // Redrawing here, and not only at creation, picks up switch and binding changes made while
    // another screen, such as the hybrid page, was on top.
    override fun onResume() {
        super.onResume()
        updateBindingState()
    }

    // A nested (not inner) class that receives the activity explicitly; Kotlin still lets it call
    // the activity's private hasElePublishInfo and updateBindingState.
    private class EleUnbindClickListener(private val activity: OneClickListActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            // Re-checks the cache at tap time rather than relying on the button label, so the
            // dialog appears only when a binding really exists.
            if (activity.hasElePublishInfo()) {
                DialogBuilder.create(activity)
                        .setMessage("是否要退出饿了么账号")
                        .addButton(DialogButton("取消", ButtonStyle.Normal) { dialog ->
                            dialog.dismiss()
                        })
                        .addButton(DialogButton("确定", ButtonStyle.Primary) { dialog ->
                            showCenterToast("解绑成功")
                            // An empty string is exactly what hasElePublishInfo treats as unbound.
                            // The redraw must follow so the button returns to the bind style
                            // before the dialog is dismissed.
                            CacheManager.setEleOneClickPublishInfo("")
                            activity.updateBindingState()
                            dialog.dismiss()
                        })
                        .build()
                        .show()
            } else {
                // An unbound tap logs the same event and opens the hybrid page with index 0, the
                // same as tapping the ele row.
                onStatEvent(activity, StatEvent.oneclick_to_publish_list)
                OneClickHybridActivity.start(
                        activity,
                        "https://merchant.example/crm/common/nologincheckrender/product/crm/page/oneclickinvoice",
                        0
                )
            }
        }
    }

    // Same flow as the ele listener, keyed to the ebai cache field and hybrid index 1.
    private class EBaiUnbindClickListener(private val activity: OneClickListActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            if (activity.hasEBaiPublishInfo()) {
                DialogBuilder.create(activity)
                        .setMessage("是否要退出饿百零售账号")
                        .addButton(DialogButton("取消", ButtonStyle.Normal) { dialog ->
                            dialog.dismiss()
                        })
                        .addButton(DialogButton("确定", ButtonStyle.Primary) { dialog ->
                            showCenterToast("解绑成功")
                            // Emptying eBaiOneClickPublishInfo makes hasEBaiPublishInfo return
                            // false, and the following redraw switches the ebai button to the bind
                            // style.
                            CacheManager.setEBaiOneClickPublishInfo("")
                            activity.updateBindingState()
                            dialog.dismiss()
                        })
                        .build()
                        .show()
            } else {
                onStatEvent(activity, StatEvent.oneclick_to_publish_list)
                OneClickHybridActivity.start(
                        activity,
                        "https://merchant.example/crm/common/nologincheckrender/product/crm/page/oneclickinvoice",
                        1
                )

            }
        }
    }

    // Same flow again for mt, using mtOneClickPublishInfo and hybrid index 2.
    private class MtUnbindClickListener(private val activity: OneClickListActivity) : View.OnClickListener {
        override fun onClick(view: View) {
            if (activity.hasMtPublishInfo()) {
                DialogBuilder.create(activity)
                        .setMessage("是否要退出美团零售账号")
                        .addButton(DialogButton("取消", ButtonStyle.Normal) { dialog ->
                            dialog.dismiss()
                        })
                        .addButton(DialogButton("确定", ButtonStyle.Primary) { dialog ->
                            showCenterToast("解绑成功")
                            // After this assignment hasMtPublishInfo returns false, so the next
                            // tap on this button takes the else branch and opens the hybrid page.
                            CacheManager.setMtOneClickPublishInfo("")
                            activity.updateBindingState()
                            dialog.dismiss()
                        })
                        .build()
                        .show()
            } else {

                // Matches the mt row's click, including the shared oneclick_to_publish_list event.
                onStatEvent(activity, StatEvent.oneclick_to_publish_list)
                OneClickHybridActivity.start(
                        activity,
                        "https://merchant.example/crm/common/nologincheckrender/product/crm/page/oneclickinvoice",
                        2
                )

            }
        }
    }
}
