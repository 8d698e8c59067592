/*
 * Drives the one-click publishing screen: three platforms, each with an entry row and a
 * bind/unbind button, plus one global on/off switch. All state lives in CacheManager. The three
 * getters read the cached info strings, refreshBindingState paints the switch and buttons from
 * them, and onResume repaints so that changes made while the screen was hidden show on return.
 * Tapping an unbound button or any entry row logs a stat event and opens OneClickHybridActivity
 * with the same page and index 0, 1 or 2 for ele, ebai or mt. Tapping a bound button asks for
 * confirmation, then clears that platform's string and repaints.
 */
package com.solrodor.merchant.oneclickpublishorder

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.hybrid.OneClickHybridActivity
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.DialogButton
import kotlinx.android.synthetic.main.activity_one_click_list.*

class OneClickListActivity : BaseActivity() {

    // A platform counts as bound when its cached publish info is neither empty nor an empty JSON object
    private val isEleBound: Boolean
        get() = !(CacheManager.getEleOneClickPublishInfo().isEmpty() || CacheManager.getEleOneClickPublishInfo() == "{}")

    // Same rule for the ebai string. Each getter reads CacheManager on every access rather than
    // caching, so a string cleared by a dialog counts as unbound at the very next check.
    private val isEBaiBound: Boolean
        get() = !(CacheManager.getEBaiOneClickPublishInfo().isEmpty() || CacheManager.getEBaiOneClickPublishInfo() == "{}")

    private val isMtBound: Boolean
        get() = !(CacheManager.getMtOneClickPublishInfo().isEmpty() || CacheManager.getMtOneClickPublishInfo() == "{}")

    // The layout must be set before initTitle and initListener, because both use synthetic view
    // properties that look views up in it. The switch and button texts are not painted here;
    // onResume, which follows onCreate, does that.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_click_list)
        initTitle()
        initListener()
    }

    // The entry rows always open the hybrid page, whatever the binding state. Only the bind
    // buttons wired at the end branch on whether the platform is bound.
    private fun initListener() {
        layout_oneclick_ele.setOnClickListener {
            onStatEvent(StatEvent.oneclick_to_publish_list)
            OneClickHybridActivity.open(
                this,
                "https://merchant.example/crm/common/nologincheckrender/product/crm/page/oneclickinvoice",
                0
            )
        }
        layout_oneclick_ebai.setOnClickListener {
            onStatEvent(StatEvent.oneclick_to_publish_list)
            OneClickHybridActivity.open(
                this,
                "https://merchant.example/crm/common/nologincheckrender/product/crm/page/oneclickinvoice",
                1
            )
        }
        layout_oneclick_mt.setOnClickListener {
            onStatEvent(StatEvent.oneclick_to_publish_list)
            OneClickHybridActivity.open(
                this,
                "https://merchant.example/crm/common/nologincheckrender/product/crm/page/oneclickinvoice",
                2
            )
        }
        // Flips the stored flag first, then chooses the stat event and icon from the new value.
        // For example, false becomes true, which logs the open event and shows the open icon.
        iv_oneclick_switch.setOnClickListener {
            CacheManager.setOneClickPushOrder(!CacheManager.isOneClickPushOrder())
            if (CacheManager.isOneClickPushOrder()) {
                onStatEvent(StatEvent.oneclick_switch_open)
                iv_oneclick_switch.setImageResource(R.drawable.icon_switch_open)
            } else {
                onStatEvent(StatEvent.oneclick_switch_close)
                iv_oneclick_switch.setImageResource(R.drawable.icon_switch_close)
            }

        }
        // These rows are fetched with findViewById and given named listener classes. Each listener
        // holds the activity so it can reach the private getters and refreshBindingState.
        findViewById<ConstraintLayout>(R.id.layout_unbind_ele).setOnClickListener(EleUnbindClickListener(this))
        findViewById<ConstraintLayout>(R.id.layout_unbind_ebai).setOnClickListener(EBaiUnbindClickListener(this))
        findViewById<ConstraintLayout>(R.id.layout_unbind_mt).setOnClickListener(MtUnbindClickListener(this))
    }

    // The back arrow only finishes this activity; the centre title text is fixed here.
    private fun initTitle() {
        iv_base_title_left_img.setOnClickListener {
            this@OneClickListActivity.finish()
        }
        tv_base_title_center_text.text = "一键发单"
    }

    // Rebuilds the switch icon and all three buttons from CacheManager alone, so calling it
    // repeatedly is harmless. A bound platform gets "解绑" (unbind) in grey with the grey outline;
    // an unbound one gets "去绑定" (go bind) in the theme colour. For example, once the mt string is
    // "" or "{}", isMtBound is false and the mt button takes the bind style.
    private fun refreshBindingState() {
        if (CacheManager.isOneClickPushOrder()) {
            iv_oneclick_switch.setImageResource(R.drawable.icon_switch_open)
        } else {
            iv_oneclick_switch.setImageResource(R.drawable.icon_switch_close)
        }

        if (isEleBound) {
            tv_oneclicke_item_bind_ele.text = "解绑"
            tv_oneclicke_item_bind_ele.setTextColor(getColorFromRID(R.color.color_666666_to_555555))
            tv_oneclicke_item_bind_ele.setBackgroundResource(R.drawable.bg_oneclicke_unbind_1px_666666_color)
        } else {
            tv_oneclicke_item_bind_ele.text = "去绑定"
            tv_oneclicke_item_bind_ele.setTextColor(getColorFromRID(R.color.color_main_theme))
            tv_oneclicke_item_bind_ele.setBackgroundResource(R.drawable.bg_oneclicke_bind_1px_main_theme_color)
        }

        if (isEBaiBound) {
            tv_oneclicke_item_bind_ebai.text = "解绑"
            tv_oneclicke_item_bind_ebai.setTextColor(getColorFromRID(R.color.color_666666_to_555555))
            tv_oneclicke_item_bind_ebai.setBackgroundResource(R.drawable.bg_oneclicke_unbind_1px_666666_color)
        } else {
            tv_oneclicke_item_bind_ebai.text = "去绑定"
            tv_oneclicke_item_bind_ebai.setTextColor(getColorFromRID(R.color.color_main_theme))
            tv_oneclicke_item_bind_ebai.setBackgroundResource(R.drawable.bg_oneclicke_bind_1px_main_theme_color)
        }

        if (isMtBound) {
            tv_oneclicke_item_bind_mt.text = "解绑"
            tv_oneclicke_item_bind_mt.setTextColor(getColorFromRID(R.color.color_666666_to_555555))
            tv_oneclicke_item_bind_mt.setBackgroundResource(R.drawable.bg_oneclicke_unbind_1px_666666_color)
        } else {
            tv_oneclicke_item_bind_mt.text = "去绑定"
            tv_oneclicke_item_bind_mt.setTextColor(getColorFromRID(R.color.color_main_theme))
            tv_oneclicke_item_bind_mt.setBackgroundResource(R.drawable.bg_oneclicke_bind_1px_main_theme_color)
        }
    }

    // Repaints on every resume, including the first one after onCreate. This keeps the screen in
    // step with any CacheManager change made while another screen was on top.
    override fun onResume() {
        super.onResume()
        refreshBindingState()
    }

    // Handles the ele bind button. When bound, it shows a dialog whose cancel button only
    // dismisses. When unbound, it behaves exactly like the ele entry row, index 0 included.
    private class EleUnbindClickListener(private val catchActivity: OneClickListActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (catchActivity.isEleBound) {
                DialogBuilder.create(catchActivity)
                    .setMessage("是否要退出饿了么账号")
                    .addButton(DialogButton("取消", ButtonStyle.Normal, { it.dismiss() }))
                    .addButton(DialogButton("确定", ButtonStyle.Primary, {
                        // The string is cleared before refreshBindingState runs so the repaint
                        // already sees the platform as unbound. An empty string is one of the two
                        // values the getter treats as unbound.
                        showCenterToast("解绑成功")
                        CacheManager.setEleOneClickPublishInfo("")
                        catchActivity.refreshBindingState()
                        it.dismiss()
                    }))
                    .build()
                    .show()
            } else {
                // The unbound path logs the same stat event as the entry rows, so both routes to
                // the page count alike.
                catchActivity.onStatEvent(StatEvent.oneclick_to_publish_list)
                OneClickHybridActivity.open(
                    catchActivity,
                    "https://merchant.example/crm/common/nologincheckrender/product/crm/page/oneclickinvoice",
                    0
                )
            }
        }
    }

    // Same pattern as EleUnbindClickListener, but it acts on the ebai string and opens the page
    // with index 1.
    private class EBaiUnbindClickListener(private val catchActivity: OneClickListActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (catchActivity.isEBaiBound) {
                DialogBuilder.create(catchActivity)
                    .setMessage("是否要退出饿百零售账号")
                    .addButton(DialogButton("取消", ButtonStyle.Normal, { it.dismiss() }))
                    .addButton(DialogButton("确定", ButtonStyle.Primary, {
                        showCenterToast("解绑成功")
                        // Clearing only this string leaves the other two platforms' binding state
                        // untouched.
                        CacheManager.setEBaiOneClickPublishInfo("")
                        catchActivity.refreshBindingState()
                        it.dismiss()
                    }))
                    .build()
                    .show()
            } else {
                catchActivity.onStatEvent(StatEvent.oneclick_to_publish_list)
                OneClickHybridActivity.open(
                    catchActivity,
                    "https://merchant.example/crm/common/nologincheckrender/product/crm/page/oneclickinvoice",
                    1
                )
            }
        }
    }

    // Same pattern again, for the mt string and index 2.
    private class MtUnbindClickListener(private val catchActivity: OneClickListActivity) : View.OnClickListener {

        override fun onClick(v: View?) {
            if (catchActivity.isMtBound) {
                DialogBuilder.create(catchActivity)
                    .setMessage("是否要退出美团零售账号")
                    .addButton(DialogButton("取消", ButtonStyle.Normal, { it.dismiss() }))
                    .addButton(DialogButton("确定", ButtonStyle.Primary, {
                        showCenterToast("解绑成功")
                        // As with the other dialogs, the toast is shown before the clear and
                        // repaint, and the dialog is dismissed last.
                        CacheManager.setMtOneClickPublishInfo("")
                        catchActivity.refreshBindingState()
                        it.dismiss()
                    }))
                    .build()
                    .show()
            } else {
                catchActivity.onStatEvent(StatEvent.oneclick_to_publish_list)
                OneClickHybridActivity.open(
                    catchActivity,
                    "https://merchant.example/crm/common/nologincheckrender/product/crm/page/oneclickinvoice",
                    2
                )
            }
        }
    }
}
