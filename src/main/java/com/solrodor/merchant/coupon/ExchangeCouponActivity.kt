/*
 * Lets a merchant redeem a coupon code. The confirm button reads the code from the input field and
 * sends it through an ExchangeCouponTask request. When that returns a non-empty coupon list, the
 * screen hands the coupons to CouponResultActivity and closes itself. The coupons list is the
 * state shared between the live success callback and the mock branch in onEnd. When IS_FAKE_DATA
 * is set, that branch parses a fixed JSON payload with Gson and follows the same hand-off. The
 * title and back arrow are set up in onCreate after the layout is inflated, since both look up
 * their views by id.
 */
package com.solrodor.merchant.coupon

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.commonui.widget.QuickDelEditView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.IS_FAKE_DATA
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.model.CouponListItemModel
import com.solrodor.merchant.model.CouponListModel
import com.solrodor.merchant.network.rxservices.ExchangeCouponTask
import com.solrodor.merchant.network.rxservices.ExchangeCouponTaskParams

/**
 * Screen for entering a coupon code. It stays open until a redemption yields coupons or the back
 * arrow is tapped.
 */
class ExchangeCouponActivity : BaseActivity() {

    /**
     * Holds redeemed coupons. Items are only appended and never cleared, and the whole list is
     * what gets passed to CouponResultActivity.
     */
    val coupons = mutableListOf<CouponListItemModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setupTitle and setupClickListeners, because both call findViewById with
        // the !! operator and would throw on a null view if the layout were not yet set.
        setContentView(R.layout.activity_exchange_coupon)
        setupTitle()
        setupClickListeners()
    }

    /**
     * Wires the title bar's left image to close the screen and the confirm text to start the
     * redemption request.
     */
    private fun setupClickListeners() {
        findViewById<ImageView>(R.id.iv_base_title_left_img)!!.setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_exchange_coupon_confirm)!!.setOnClickListener {
            requestExchange()
        }
    }

    /**
     * Reads the typed code and runs the exchange request, passing this activity as the context for
     * the request extension.
     */
    private fun requestExchange() {
        // The code is sent exactly as typed. An empty string is not filtered here and goes to the
        // request unchanged.
        val code = findViewById<QuickDelEditView>(R.id.fragment_exchange_coupon_et_code)!!.text.toString()

        // ExchangeCouponTaskParams wraps the code, and the task class tells the request helper
        // which task to run; the trailing lambda registers the callbacks.
        request(ExchangeCouponTaskParams(code), ExchangeCouponTask::class.java) {
            onSuccess {
                // The inner it is the coupon list. A null result or a null coupon_list skips the
                // whole block.
                it.result?.coupon_list?.let {
                    // An empty list does nothing: no toast and no navigation, so the screen stays
                    // open for another attempt.
                    if (!it.isNullOrEmpty()) {
                        // Appends to the shared list rather than replacing it, so the result
                        // screen receives every coupon gathered so far.
                        coupons.addAll(it)
                        CouponResultActivity.start(this@ExchangeCouponActivity, coupons)
                        // Finishing right after starting the result screen means going back from
                        // it does not return to code entry.
                        finish()
                    }
                }
            }
            onEnd {
                // Only when the IS_FAKE_DATA flag is on does this callback build a local payload
                // instead of depending on the server response.
                if (IS_FAKE_DATA) {
                    // mock data
                    val data = "{\"total\":10,\"coupon_list\":[" +
                            "{\"coupon_id\":\"1001\"," +
                            "\"coupon_code\":\"1001\"," +
                            "\"coupon_title\":\"立减劵\"," +
                            "\"coupon_time\":\"2天后过期\"," +
                            "\"coupon_type\":\"2\"," +
                            "\"status\":\"0\"," +
                            "\"is_new\":1," +
                            "\"is_near_outdate\":1," +
                            "\"amount\":50," +
                            "\"start_time\":12345678," +
                            "\"end_time\":12345678," +
                            "\"cond_str\":\"全国通用\"," +
                            "\"is_coupon_new\":1}," +
                            "{\"coupon_id\":\"1002\"," +
                            "\"coupon_code\":\"1001\"," +
                            "\"coupon_title\":\"折扣券\"," +
                            "\"coupon_time\":\"2018.4.1-2018.4.10\"," +
                            "\"coupon_type\":\"2\"," +
                            "\"status\":\"0\"," +
                            "\"is_new\":0," +
                            "\"is_near_outdate\":0," +
                            "\"amount\":8.8," +
                            "\"start_time\":12345678," +
                            "\"end_time\":12345678," +
                            "\"cond_str\":\"仅限北京使用\"}," +
                            "{\"coupon_id\":\"1003\"," +
                            "\"coupon_code\":\"1001\"," +
                            "\"coupon_title\":\"立减劵\"," +
                            "\"coupon_time\":\"2018.4.1-2018.4.2\"," +
                            "\"coupon_type\":\"2\"," +
                            "\"status\":\"0\"," +
                            "\"is_new\":0," +
                            "\"is_near_outdate\":0," +
                            "\"amount\":990," +
                            "\"start_time\":12345678," +
                            "\"end_time\":12345678," +
                            "\"cond_str\":\"仅限北京使用\"," +
                            "\"is_coupon_new\":1}," +
                            "{\"coupon_id\":\"1004\"," +
                            "\"coupon_code\":\"1001\"," +
                            "\"coupon_title\":\"折扣券\"," +
                            "\"coupon_time\":\"2018.4.1-2018.4.3\"," +
                            "\"coupon_type\":\"2\"," +
                            "\"status\":\"0\"," +
                            "\"is_new\":1," +
                            "\"is_near_outdate\":0," +
                            "\"amount\":9.99," +
                            "\"start_time\":12345678," +
                            "\"end_time\":12345678," +
                            "\"cond_str\":\"仅限北京使用\"}," +
                            "{\"coupon_id\":\"1005\"," +
                            "\"coupon_code\":\"1001\"," +
                            "\"coupon_title\":\"立减劵\"," +
                            "\"coupon_time\":\"2018.4.1-2018.4.3\"," +
                            "\"coupon_type\":\"2\"," +
                            "\"status\":\"0\"," +
                            "\"is_new\":0," +
                            "\"is_near_outdate\":0," +
                            "\"amount\":1200," +
                            "\"start_time\":12345678," +
                            "\"end_time\":12345678," +
                            "\"cond_str\":\"仅限北京使用\"}," +
                            "{\"coupon_id\":\"1006\"," +
                            "\"coupon_code\":\"1001\"," +
                            "\"coupon_title\":\"立减劵\"," +
                            "\"coupon_time\":\"2018.4.1-2018.4.3\"," +
                            "\"coupon_type\":\"2\"," +
                            "\"status\":\"0\"," +
                            "\"is_new\":0," +
                            "\"is_near_outdate\":0," +
                            "\"amount\":1200," +
                            "\"start_time\":12345678," +
                            "\"end_time\":12345678," +
                            "\"cond_str\":\"仅限北京使用\"}," +
                            "{\"coupon_id\":\"1007\"," +
                            "\"coupon_code\":\"1001\"," +
                            "\"coupon_title\":\"立减劵\"," +
                            "\"coupon_time\":\"2018.4.1-2018.4.3\"," +
                            "\"coupon_type\":\"2\"," +
                            "\"status\":\"0\"," +
                            "\"is_new\":0," +
                            "\"is_near_outdate\":0," +
                            "\"amount\":1200," +
                            "\"start_time\":12345678," +
                            "\"end_time\":12345678," +
                            "\"cond_str\":\"仅限北京使用\"}," +
                            "{\"coupon_id\":\"1008\"," +
                            "\"coupon_code\":\"1001\"," +
                            "\"coupon_title\":\"立减劵\"," +
                            "\"coupon_time\":\"2018.4.1-2018.4.3\"," +
                            "\"coupon_type\":\"2\"," +
                            "\"status\":\"0\"," +
                            "\"is_new\":0," +
                            "\"is_near_outdate\":0," +
                            "\"amount\":1200," +
                            "\"start_time\":12345678," +
                            "\"end_time\":12345678," +
                            "\"cond_str\":\"仅限北京使用\"}" +
                            "]," +
                            "\"page_count\":2," +
                            "\"cur_page\":1" +
                            "}"

                    // Gson maps the payload onto CouponListModel. With eight entries in
                    // coupon_list, coupons grows by eight, for example from 0 to 8.
                    val model = Gson().fromJson(data, CouponListModel::class.java)
                    // If parsing yields a null coupon_list, nothing is added, and the empty check
                    // below decides the outcome.
                    model.coupon_list?.let {
                        coupons.addAll(it)
                    }
                    // The list is empty only when nothing was added on either path. In that case a
                    // toast appears and the screen stays open; otherwise the result screen opens
                    // with the list and this one finishes.
                    if (coupons.isEmpty()) {
                        showCenterToast("抱歉，优惠券已被抢完")
                    } else {
                        CouponResultActivity.start(this@ExchangeCouponActivity, coupons)
                        finish()
                    }
                }
            }
        }
    }

    /**
     * Sets the shared title bar's center text to a fixed label.
     */
    private fun setupTitle() {
        findViewById<TextView>(R.id.tv_base_title_center_text)!!.text = "兑换优惠"
    }
}
