package com.solrodor.merchant.usercenter

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.model.MessageCountModel
import com.solrodor.merchant.model.OrderCountModel
import com.solrodor.merchant.model.getNewsCount
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.OrderListCountTask
import com.solrodor.merchant.network.netservice.OrderListCountTaskParams
import com.solrodor.merchant.network.netservice.UnreadCountTask
import com.solrodor.merchant.network.netservice.UnreadCountTaskParams
import com.solrodor.merchant.usercenter.view.OrderTabView
import com.evrario.network.NetworkClient
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe

class UserCenterNewActivity : BaseActivity() {

    companion object {

        /**
         * Lets helpers such as RequestAccountInfoCallback trigger the private account request on a
         * given activity instance.
         */
        fun refresh(activity: UserCenterNewActivity) {
            activity.requestAccountInfo()
        }
    }


    /**
     * EventBus delivers OrderCountModel posts here, and this overwrites the same OrderTabView that
     * requestOrderData fills.
     */
    @Subscribe
    fun onEvent(orderListCount: OrderCountModel) {
        findViewById<OrderTabView>(R.id.order_view).setData(orderListCount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

    private fun initViews() {


    }

    private fun initListeners() {

    }

    private fun bindUserInfo() {

    }

    private fun setupMessageEntry() {

    }

    private fun updateBadges() {

    }

    private fun setupShopEntries() {

    }

    private fun setupOrderEntry() {

    }

    /**
     * 获取消息总数量
     */
    private fun getMessageNumber() {
        val param = UnreadCountTaskParams()

        // Runs in lifecycleScope, so the request is cancelled when the activity is destroyed and
        // the view is not touched afterwards.
        lifecycleScope.launch {

            val response = NetworkClient.with(this@UserCenterNewActivity)
                .request(param, UnreadCountTask::class.java)

            // A missing response or result gives null, which hides the badge below.
            val messageNum =
                (response.response as BaseResponse<MessageCountModel>?)?.result?.getNewsCount()

            findViewById<TextView>(R.id.message_num)?.apply {
                text = messageNum
                // The badge shows only for a non-blank count other than "0"; "00" would still
                // show.
                setVisible(!(messageNum.isNullOrBlank() || messageNum == "0"))
            }
        }
    }

    private fun requestAccountInfo() {

    }

    /**
     * Requests order counts for the cached shop and fills the order tab only when a result comes
     * back.
     */
    private fun requestOrderData() {
        lifecycleScope.launch {
            // String template turns a null shop_id into the text "null" rather than failing.
            val customerShopId = "${CacheManager.getPublishInfoModel().shop_id}"
            val params = OrderListCountTaskParams("1", shopId = customerShopId)

            val response = NetworkClient.with(this@UserCenterNewActivity)
                .request(params, OrderListCountTask::class.java)

            val model = response.response as BaseResponse<OrderCountModel>?
            model?.result?.let { orderListCountModel ->
                findViewById<OrderTabView>(R.id.order_view).setData(orderListCountModel)
            }
        }
    }

    private fun setBView() {

    }

    private fun setKAHeadClick() {

    }

    private fun setEnterPrise() {

    }


    private fun getPageTitle(): String {
        return ""
    }

}
