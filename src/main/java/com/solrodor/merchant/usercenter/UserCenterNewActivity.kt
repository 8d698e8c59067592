/*
 * Shows the user-center screen for the logged-in account. onCreate inflates the layout, wires the
 * close, settings, help and message listeners, and draws the header from the account cached in
 * CacheManager. Each onResume registers for EventBus order-count events and starts three
 * refreshes: the account request, whose callback recaches the account and redraws the header
 * through refresh; a coroutine for the unread-message badge; and a coroutine for order counts. The
 * header is chosen by role and logistic type, and its click actions come from small listener
 * classes that call back into this activity. Views are looked up by id each time they are used
 * rather than held in fields.
 */
package com.solrodor.merchant.usercenter

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.ext.show
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.MessageCountModel
import com.solrodor.merchant.model.OrderCountModel
import com.solrodor.merchant.model.isUnavailable
import com.solrodor.merchant.model.newsCount
import com.solrodor.merchant.network.netservice.BaseResponse
import com.solrodor.merchant.network.netservice.OrderListCountTask
import com.solrodor.merchant.network.netservice.OrderListCountTaskParams
import com.solrodor.merchant.network.netservice.UnreadCountTask
import com.solrodor.merchant.network.netservice.UnreadCountTaskParams
import com.solrodor.merchant.network.netservice.accountInfoRequest
import com.solrodor.merchant.usercenter.view.OrderTabView
import com.solrodor.merchant.usercenter.view.ShopLevelView
import com.evrario.network.NetworkClient
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class UserCenterNewActivity : BaseActivity() {

    companion object {

        /**
         * Lets helpers such as RequestAccountInfoCallback redraw the header of a given activity
         * instance from the freshly cached account.
         */
        fun refresh(activity: UserCenterNewActivity) {
            // This works because a companion object may call the class's private members;
            // bindUserInfo rereads the cache, so call it only after setAccountInfoModel.
            activity.bindUserInfo()
        }
    }


    /**
     * EventBus calls this for any OrderCountModel posted while the activity is registered, between
     * onResume and onStop; it feeds the same order tab as requestOrderData.
     */
    @Subscribe
    fun onEvent(orderListCount: OrderCountModel) {
        findViewById<OrderTabView>(R.id.order_view).setData(orderListCount)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews calls setContentView, so it must run before initListeners and bindUserInfo,
        // which look up views by id.
        initViews()
        initListeners()
        bindUserInfo()
    }

    override fun onResume() {
        super.onResume()
        // onResume can run again without an onStop in between (after only onPause), and EventBus
        // throws when a subscriber registers twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Account, unread count and order counts are fetched again on each return to the page.
        requestAccountInfo()
        setupMessageEntry()
        // Reads whatever account CacheManager holds at this call; the account callback redraws the
        // header but does not rerun this.
        updateBadges()
        setupOrderEntry()
    }

    override fun onStop() {
        super.onStop()
        // Unregisters on every stop, so order-count events posted while the page is hidden are
        // missed; the next onResume fetches the counts again.
        EventBus.getDefault().unregister(this)
    }

    private fun initViews() {
        setContentView(R.layout.activity_user_center_new)
        // The bottom-in entry animation pairs with the bottom-out one of CloseClickListener.
        overridePendingTransition(R.anim.anim_bottom_in, R.anim.anim_no)
        // The title is set only once, at creation; a role change seen later by bindUserInfo does
        // not retitle the page.
        findViewById<TextView>(R.id.tv_user_center_title).text = getPageTitle()
    }

    /**
     * Each listener keeps a reference to this activity and calls back into it on click.
     */
    private fun initListeners() {
        findViewById<View>(R.id.iv_user_center_close).setOnClickListener(CloseClickListener(this))
        findViewById<View>(R.id.layout_user_center_settings).setOnClickListener(SettingsClickListener(this))
        findViewById<View>(R.id.layout_user_center_help).setOnClickListener(HelpClickListener(this))
        findViewById<View>(R.id.layout_user_center_message).setOnClickListener(MessageCenterClickListener(this))
    }

    /**
     * Draws the header from the cached account; runs again after every account refresh.
     */
    private fun bindUserInfo() {
        findViewById<TextView>(R.id.tv_user_center_phone).text = CacheManager.getAccountInfoModel().account_name_ui
        // The flag is shown again on every bind because the branches below only swap its image.
        findViewById<ImageView>(R.id.iv_user_info_flag).show()
        // Role checks run in order, so a customer never reaches the SB/CE branch; an account
        // matching none of them keeps whatever avatar, flag image and head click the views already
        // had.
        if (CacheManager.isCustomer()) {
            setEnterPrise()
        } else if (CacheManager.isNewSBBusiness() || CacheManager.isCE()) {
            setBView()
        } else if (CacheManager.isShop() || CacheManager.isSupplier()) {
            // Shops and suppliers share the logistic avatar; for example, a shop with
            // logistic_type JINGJI gets the jingji avatar, the KA shop flag and, through
            // setKAHeadClick, the arrow and the product-open click.
            setAvatarByLogistic()
            if (CacheManager.isShop()) {
                findViewById<ImageView>(R.id.iv_user_info_flag).setImageResource(R.drawable.icon_ka_shop)
                setKAHeadClick()
            } else {
                // A supplier that is not also a shop gets the merchant flag, no arrow and a head
                // that ignores clicks.
                findViewById<ImageView>(R.id.iv_user_info_flag).setImageResource(R.drawable.icon_ka_merchant)
                findViewById<ImageView>(R.id.iv_user_info_right).hide()
                findViewById<View>(R.id.layout_user_center_phone_head).setOnClickListener(NoOpClickListener)
            }
        }
        // Runs for every role, so the level card is either shown or hidden on each bind.
        setupShopEntries()
    }

    private fun setupMessageEntry() {
        // The message entry is shown before the count arrives; only the number badge depends on
        // the response.
        findViewById<View>(R.id.layout_user_center_message).show()
        getMessageNumber()
    }

    private fun updateBadges() {
        // The settings flag shows for customers until the settings guide has been seen.
        findViewById<ImageView>(R.id.iv_user_center_setting_flag).setVisible(
            (CacheManager.isCustomer() || CacheManager.isCustomerSuperC()) && CacheManager.isSetGuideShow() == 1
        )
    }

    private fun setupShopEntries() {
        // The level card is for new-SB shops only; it hides itself without level data.
        val shopLevelView = findViewById<ShopLevelView>(R.id.shopLevelView)
        if (CacheManager.isNewSBBusiness()) {
            shopLevelView.setData(CacheManager.getAccountInfoModel().level_info)
        } else {
            shopLevelView.hide()
        }
    }

    private fun setupOrderEntry() {
        requestOrderData()
    }

    /**
     * 获取消息总数量
     */
    private fun getMessageNumber() {
        val param = UnreadCountTaskParams()

        // Launched in lifecycleScope, so the request is cancelled if the activity is destroyed
        // first, and the view update after it runs on the scope's main dispatcher.
        lifecycleScope.launch {

            val response = NetworkClient.with(this@UserCenterNewActivity)
                .awaitRequest(param, UnreadCountTask::class.java)

            // A null response, result or count all yield null here; the cast is unchecked, so only
            // the outer type is verified at runtime.
            val messageNum =
                (response.response as BaseResponse<MessageCountModel>?)?.result?.newsCount

            findViewById<TextView>(R.id.message_num)?.apply {
                text = messageNum
                // The badge hides for null, blank or "0"; for example, "12" shows as 12, while "0"
                // leaves the entry without a badge.
                setVisible(!(messageNum.isNullOrBlank() || messageNum == "0"))
            }
        }
    }

    private fun requestAccountInfo() {
        // On success the callback recaches the account and calls refresh on this activity; only
        // the success path is passed in here.
        accountInfoRequest(this, sucCallBack = RequestAccountInfoCallback(this))
    }

    private fun requestOrderData() {
        lifecycleScope.launch {
            // The shop id comes from the publish info model, not the account model, and is turned
            // into a string for shop_ids.
            val customerShopId = "${CacheManager.getPublishInfoModel().shop_id}"
            val params = OrderListCountTaskParams("1", shop_ids = customerShopId)

            val response = NetworkClient.with(this@UserCenterNewActivity)
                .awaitRequest(params, OrderListCountTask::class.java)

            // When the response or its result is null, the order tab keeps its previous counts.
            val model = response.response as BaseResponse<OrderCountModel>?
            model?.result?.let { orderListCountModel ->
                findViewById<OrderTabView>(R.id.order_view).setData(orderListCountModel)
            }
        }
    }

    /**
     * New-SB and CE shop header: CE shops open their CE info; an unavailable account loses the close
     * button but still opens shop info.
     */
    private fun setBView() {
        // The avatar is set by logistic type for both new-SB and CE shops before the branch picks
        // the flag and the head click.
        setAvatarByLogistic()
        val flag = findViewById<ImageView>(R.id.iv_user_info_flag)
        val head = findViewById<View>(R.id.layout_user_center_phone_head)
        // Default merchant label; the CE branch overwrites it right after.
        flag.setImageResource(R.drawable.icon_label_merchant)
        // CE is tested first, so a CE account opens CE info even when it is unavailable, and its
        // close-button visibility is left as it was.
        if (CacheManager.isCE()) {
            flag.setImageResource(R.drawable.icon_tag_qiyeban)
            head.onSingleClick(action = OpenCEShopInfoClick(this))
        } else if (CacheManager.getAccountInfoModel().isUnavailable) {
            findViewById<View>(R.id.iv_user_center_close).hide()
            head.onSingleClick(action = OpenShopInfoAltClick(this))
        } else {
            // Shown again explicitly because an earlier bind may have hidden it for an unavailable
            // account.
            findViewById<View>(R.id.iv_user_center_close).show()
            head.onSingleClick(action = OpenShopInfoClick(this))
        }
    }

    /**
     * KA shop: bid, time-limit and brand shops get the arrow and a head click to the product page.
     */
    private fun setKAHeadClick() {
        val head = findViewById<View>(R.id.layout_user_center_phone_head)
        // For any other logistic type, including PAOTUI, the arrow is hidden and the head ignores
        // clicks.
        when (CacheManager.getAccountInfoModel().logistic_type) {
            AccountInfoModel.JINGJI, AccountInfoModel.SHIXIAO, AccountInfoModel.PINPAI -> {
                findViewById<ImageView>(R.id.iv_user_info_right).show()
                head.onSingleClick(action = OpenProductOpenClick(this))
            }
            else -> {
                findViewById<ImageView>(R.id.iv_user_info_right).hide()
                head.setOnClickListener(NoOpClickListener)
            }
        }
    }

    /**
     * Customer header: an authenticated enterprise opens its enterprise info.
     */
    private fun setEnterPrise() {
        val avatar = findViewById<ImageView>(R.id.iv_user_center_head)
        val flag = findViewById<ImageView>(R.id.iv_user_info_flag)
        val head = findViewById<View>(R.id.layout_user_center_phone_head)
        // is_authed is compared with true, so null counts as not authenticated and gets the
        // personal avatar and flag.
        if (CacheManager.getAccountInfoModel().is_authed == true) {
            avatar.setImageResource(R.drawable.icon_personal_enterprise)
            flag.setImageResource(R.drawable.icon_mark_company)
            findViewById<ImageView>(R.id.iv_user_info_right).show()
            head.onSingleClick(action = OpenEnterPriseClick(this))
        } else {
            avatar.setImageResource(R.drawable.v5_avatar_customer)
            flag.setImageResource(R.drawable.icon_mark_geren)
            findViewById<ImageView>(R.id.iv_user_info_right).hide()
            head.setOnClickListener(NoOpClickListenerB)
        }
    }

    private fun setAvatarByLogistic() {
        val avatar = findViewById<ImageView>(R.id.iv_user_center_head)
        // SHIXIAO and PINPAI share one avatar, PAOTUI has its own, and any other or unknown type
        // falls back to the enterprise avatar.
        when (CacheManager.getAccountInfoModel().logistic_type) {
            AccountInfoModel.JINGJI -> avatar.setImageResource(R.drawable.icon_avatar_jingji)
            AccountInfoModel.SHIXIAO, AccountInfoModel.PINPAI -> avatar.setImageResource(R.drawable.icon_avatar_pinpai)
            AccountInfoModel.PAOTUI -> avatar.setImageResource(R.drawable.icon_avatar_paotui)
            else -> avatar.setImageResource(R.drawable.icon_personal_enterprise)
        }
    }

    private fun getPageTitle(): String {
        // Customers see the personal-center title; every other role sees the merchant-center
        // title.
        return if (CacheManager.isCustomer()) "个人中心" else "商户中心"
    }

}
