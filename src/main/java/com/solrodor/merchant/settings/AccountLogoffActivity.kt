/*
 * Runs the account cancellation screen: a list of notices, an agreement toggle that enables the
 * cancel button, and a two-step server flow. The enabled button first asks the server whether
 * cancellation is allowed. If it is allowed, a confirmation alert leads to the unregister request,
 * which logs the user out on success. If it is not, an alert explains why, using either the
 * remaining stored balance or text from the server, and can open the customer service popup.
 */
package com.solrodor.merchant.settings

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity2
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.croutines.alert
import com.solrodor.merchant.common.croutines.network
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.model.CheckUnregisterModel
import com.solrodor.merchant.network.netservice.CheckUnregisterTask
import com.solrodor.merchant.network.netservice.CheckUnregisterTaskParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.UnregisterUserTask
import com.solrodor.merchant.network.netservice.UnregisterUserTaskParams
import com.solrodor.merchant.passport.PassportManager
import com.solrodor.merchant.usercenter.CustomerServiceFragment
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_account_logoff.*
import kotlinx.coroutines.launch

class AccountLogoffActivity : BaseActivity2() {

    init {
        setTitleText("账号注销")
    }

    /**
     * Whether the agreement is ticked. It starts false to match the disabled button and is flipped
     * only by toggleProtocol.
     */
    private var agreed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentLayout(R.layout.activity_account_logoff)
        initLogoffList()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        logoffProtocolSelIv.setOnClickListener {
            toggleProtocol()
        }
        logoffProtocolSelTv.setOnClickListener {
            toggleProtocol()
        }
        logoffProtocolTv.setOnClickListener {
            WebViewActivity.start(this@AccountLogoffActivity,
                    getString(R.string.string_account_logoff_name),
                    "https://merchant.example/armor/agreement/5402eb41-ac07-4d66-895a-3aabfeccf03e.html")
        }
        accountLogoffTv.setOnClickListener {
            startLogoffCheck()
        }
        // This must follow setOnClickListener, because setting a listener makes a view clickable.
        // It keeps the button inert until the agreement is ticked.
        accountLogoffTv.isClickable = false
    }

    private fun startLogoffCheck() {
        checkUnregister()
    }

    /**
     * 检查帐号是否可以注销
     */
    private fun checkUnregister() {
        // Runs in a coroutine so network and alert can suspend. The server check finishes before
        // any dialog appears, and each branch waits for the user's choice.
        lifecycleScope.launch {
            val params = CheckUnregisterTaskParams()
            val infoModel = network(this@AccountLogoffActivity, params, CheckUnregisterTask::class.java)
            // A null model ends the flow with no dialog.
            infoModel ?: return@launch
            // Both null and true count as allowed. Only an explicit false leads to the refusal
            // dialog.
            if (infoModel.un_registered != false) {
                val confirm = alert(this@AccountLogoffActivity, "账号注销后，数据不可恢复", "取消", "立即注销", "注销当前账号？")
                if (confirm) {
                    requestUnregister()
                }
            } else {
                val content: CharSequence = if ((infoModel.balance ?: 0.0) > 0) {
                    val balance = "${infoModel.balance}元"
                    SpannableString("您的储值卡剩余${balance}，联系客服提现后，才可以注销。").apply {
                        // Colours only the amount, because the fixed prefix before it is 7
                        // characters long. For a balance of 12.5, the text "12.5元" has length 5,
                        // so the span covers 7 to 12.
                        setSpan(ForegroundColorSpan(resources.getColor(R.color.color_E7091D)), 7, 7 + balance.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    }
                } else {
                    // When there is no positive balance (null counts as 0.0), the refusal text
                    // comes from the server, or is empty if the server sent none.
                    infoModel.registered_doc ?: ""
                }
                val confirm = alert(this@AccountLogoffActivity, content, "取消注销", "联系客服", "注销失败")
                if (confirm) {
                    val fm = supportFragmentManager
                    val ft = fm.beginTransaction()
                    // Removing any fragment under the same tag before adding a new one keeps at
                    // most one customer service popup. The remove and add take effect together at
                    // commit.
                    val prev: Fragment? = fm.findFragmentByTag(CustomerServiceFragment::class.java.simpleName)
                    if (prev != null) {
                        ft.remove(prev)
                    }
                    val popupFragment = CustomerServiceFragment::class.java.newInstance()
                    popupFragment.arguments = null
                    ft.add(popupFragment, CustomerServiceFragment::class.java.simpleName)
                    ft.commit()
                }
            }
        }
    }

    /**
     * 进行帐号注销的请求
     */
    private fun requestUnregister() {
        showLoading()
        val paramsBody = UnregisterUserTaskParams()
        // Loading is hidden on every response, whether it succeeded or not.
        NetworkClient.with(this).request(paramsBody, UnregisterUserTask::class.java) {
            hideLoading()
            // Only a success status shows the toast and logs out. Any other status leaves the user
            // on this screen with no message.
            if (it.resultStatus is SealedResponseResultStatus.Success) {
                showToast(R.string.unregister_success)
                PassportManager.logout()
            }
        }
    }

    /**
     * 切换协议选中状态
     */
    private fun toggleProtocol() {
        // The UI is updated from the old value before the flip, so it always shows the opposite of
        // agreed at entry.
        if (agreed) {
            logoffProtocolSelIv.setImageResource(R.drawable.icon_round_unselected)
            updateLogoffButton(false)
        } else {
            logoffProtocolSelIv.setImageResource(R.drawable.icon_round_selected)
            updateLogoffButton(true)
        }
        agreed = !agreed
    }

    /**
     * 同步按钮状态
     */
    private fun updateLogoffButton(selected: Boolean) {
        // Clickability is what actually lets startLogoffCheck run; the background only mirrors it.
        if (selected) {
            accountLogoffTv.setBackgroundResource(R.drawable.bg_shape_solid222_corner60)
            accountLogoffTv.isClickable = true
        } else {
            accountLogoffTv.setBackgroundResource(R.drawable.bg_shape_solidbbb_corner60)
            accountLogoffTv.isClickable = false
        }
    }

    /**
     * 初始化注销栏目内容
     */
    private fun initLogoffList() {
        // The same array serves as the list data and as the helper's reference for which entry is
        // the title.
        val set = resources.getStringArray(R.array.logoff_contents)
        with(logoffRl) {
            layoutManager = LinearLayoutManager(this@AccountLogoffActivity)
            adapter = object : BaseRecyclerAdapter<String>(this@AccountLogoffActivity) {
                override fun convert(holder: RecyclerViewHolder, data: String, viewType: Int, position: Int) {
                    super.convert(holder, data, viewType, position)
                    // Type 0 is any entry equal to the first array string and is bound to the
                    // title layout. All other entries use the content layout.
                    if (viewType == 0) {
                        (holder.getView(R.id.logoffTitleTv) as TextView).text = data
                    } else {
                        (holder.getView(R.id.logoffItemContent) as TextView).apply {
                            // The row at position 1 is drawn in red; other content rows are dark.
                            setTextColor(if (position == 1) {
                                getColorFromRID(R.color.color_e70000)
                            } else {
                                getColorFromRID(R.color.color_222222)
                            })
                            text = data
                        }
                    }
                }
            }.apply {
                viewTypeHelper = LogoffViewTypeHelper(set)
                refreshData(set.toList())
            }
        }
    }
}
