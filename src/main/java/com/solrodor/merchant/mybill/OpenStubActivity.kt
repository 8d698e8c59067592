/*
 * Lets the user pick transaction entries in activity_stub_vp over a date range, enter an email
 * address and request an electronic stub for the chosen entries. The range is held in timeStart
 * and timeEnd, and zero in either means the default last 60 days. Every resume reloads the list
 * through updateTimeRange. The select-all flag, its icon and the count label are kept in step with
 * the adapter. Confirming checks the email, a non-empty selection and a cap of 30 before
 * requestOpenStub sends the request.
 */
package com.solrodor.merchant.mybill

import android.os.Bundle
import android.view.View
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.dismissKeyboard
import com.solrodor.merchant.common.isFastDoubleClick
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.network.rxservices.OpenStubTask
import com.solrodor.merchant.network.rxservices.OpenStubTaskParams
import kotlinx.android.synthetic.main.activity_stub_main.*
import java.util.Calendar
import java.util.regex.Pattern

class OpenStubActivity : BaseActivity() {

    /**
     * Chosen range in milliseconds, set only by the date wheel callback; it stays 0 until then, so
     * updateTimeRange falls back to the default.
     */
    var timeStart: Long = 0
    var timeEnd: Long = 0
    /**
     * Tracks whether the adapter has everything selected, and toggleSelectAll flips it, so it must
     * be reset whenever the adapter selection is cleared.
     */
    private var allSelected = false
    private lateinit var stubDateWheel: StubDateWheel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stub_main)
        initViews()
        initClickListeners()
    }

    private fun initViews() {
        iv_activity_stub_left.setOnClickListener {
            finish()
        }
        tv_activity_stub_center_text.text = "开具存根"
        tv_stub_select.text = "近60天"
        tv_stub_choose_count.text = 0.toString()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so returning from another screen reloads the list for the stored
        // range.
        this.updateTimeRange(timeStart, timeEnd)
    }

    fun updateTimeRange(timestart: Long, timeend: Long) {
        // For example, with timeStart 0 the end is now and the start is now minus 60 calendar
        // days, matching the initial label.
        if (timestart == 0L || timeend == 0L) {
            val calendar = Calendar.getInstance()
            activity_stub_vp.timeEnd = calendar.timeInMillis
            calendar.add(Calendar.DATE, -60)
            activity_stub_vp.timeStart = calendar.timeInMillis
        } else {
            activity_stub_vp.timeStart = timestart
            activity_stub_vp.timeEnd = timeend
        }
        // Runs only after both bounds are set, so the load uses the new range.
        activity_stub_vp.requestData(this)
    }

    fun setEmailAddress(address: String) {
        // Only non-empty input is trimmed; an empty address clears the field.
        if (address.isNotEmpty()) {
            activity_stub_et_email_address.setText(address.trim())
        } else {
            activity_stub_et_email_address.setText("")
        }
    }

    fun toggleSelectAll() {
        if (allSelected) {
            allSelected = false
            activity_stub_vp.adapter.selectAll(allSelected)
            iv_stub_choose_all.setImageResource(R.drawable.icon_round_unselected)
        } else {
            allSelected = true
            iv_stub_choose_all.setImageResource(R.drawable.icon_round_selected)
            activity_stub_vp.adapter.selectAll(allSelected)
        }
        // The count is read back from the adapter rather than tracked here, so it shows what
        // selectAll actually marked.
        tv_stub_choose_count.text = activity_stub_vp.adapter.selectedCount().toString()
    }

    /**
     * Keeps the flag and icon following the adapter after changes to single items; deselecting one
     * item of a fully selected list turns the flag off.
     */
    fun syncSelectAllState() {
        if (activity_stub_vp.adapter.isAllSelected()) {
            allSelected = true
            iv_stub_choose_all.setImageResource(R.drawable.icon_round_selected)
        } else {
            allSelected = false
            iv_stub_choose_all.setImageResource(R.drawable.icon_round_unselected)
        }
        tv_stub_choose_count.text = activity_stub_vp.adapter.selectedCount().toString()
    }

    fun setLayoutVisible(visible : Boolean) {
        activity_stub_layout_root.visibility = if(visible) View.VISIBLE else View.GONE
    }

    fun resetSelectAll() {
        allSelected = false
        iv_stub_choose_all.setImageResource(R.drawable.icon_round_unselected)
    }

    private fun initClickListeners() {
        /**
         * 确认按钮点击
         */
        tv_stub_choose_confirm.setOnClickListener {
            // Taps inside the fast-click window are ignored, so a double tap sends only one
            // request.
            if (isFastDoubleClick()) return@setOnClickListener
            val idsStr = activity_stub_vp.adapter.selectedIds()
            val emailAddress = activity_stub_et_email_address.text

            // Checks run in order and only the first failure shows a toast: empty email, email
            // pattern, no ids, then more than 30 selected.
            when {
                emailAddress.isEmpty() -> showCenterToast("请输入您的电子邮箱地址")
                // The pattern takes letters, digits and ._%+|- before the at sign, dot-separated
                // domain labels and a final letter-only part of two or more characters.
                !Pattern.matches("^[a-zA-Z0-9._%+|-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}$", activity_stub_et_email_address.text.toString()) -> showCenterToast("请填写正确的邮箱格式")
                idsStr.isEmpty() -> showCenterToast("请选择需要开存根的交易明细")
                activity_stub_vp.adapter.selectedCount() > 30 -> showCenterToast("开具电子存根单次最多可选30条明细")
                else -> requestOpenStub(idsStr)
            }
        }

        /**
         * 选择日期
         */
        layout_activity_stub_right.setOnClickListener {
            dismissKeyboard(activity_stub_et_email_address)
            showDateWheel()
        }

        /**
         * 全选/全不选
         */
        ll_stub_choose_all.setOnClickListener {
            // Select-all is refused when the list holds more than 30 items, because selecting all
            // would break the limit checked on confirm.
            if (activity_stub_vp.adapter.itemCount > 30) {
                showCenterToast("开具电子存根单次最多可选30条明细")
            } else {
                toggleSelectAll()
            }
        }
    }

    private fun requestOpenStub(idsStr: String) {
        val emailaddress = activity_stub_et_email_address.text.toString()
        request(OpenStubTaskParams(
                emailaddress,
                idsStr
        ), OpenStubTask::class.java) {
            onSuccess {
                // A null result does nothing. Only a send_result of 1 logs the event, clears the
                // selection and opens the success screen.
                it.result?.run {
                    if(send_result == 1) {
                        onStatEvent(this@OpenStubActivity, StatEvent.OPEN_STUB)
                        clearSelection()
                        openActivity(StubOpenSucActivity::class.java)
                    } else {
                        showCenterToast("开具存根失败")
                    }
                }
            }
        }
    }

    private fun showDateWheel() {
        // A new wheel is built each time. Its callback clears the selection first so ids from the
        // old range are not carried over, then stores and loads the new range.
        stubDateWheel = StubDateWheel(this, window.decorView) { _, _, timeDesc, timestart, timeend ->
            clearSelection()
            this@OpenStubActivity.timeStart = timestart
            this@OpenStubActivity.timeEnd = timeend
            updateTimeRange(timeStart, timeEnd)
            tv_stub_select.text = timeDesc
            stubDateWheel.refresh()
        }
        stubDateWheel.show()
    }

    /**
     * Resets the icon, adapter, flag and count together so they cannot disagree.
     */
    fun clearSelection() {
        iv_stub_choose_all.setImageResource(R.drawable.icon_round_unselected)
        activity_stub_vp.adapter.selectAll(false)
        allSelected = false
        tv_stub_choose_count.text = 0.toString()
    }

}
