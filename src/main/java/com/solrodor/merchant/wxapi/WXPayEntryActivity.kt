/*
 * Handles WeChat Pay callbacks by creating its own IWXAPI with the application's app id and
 * passing each incoming intent to it. Payment responses are handed to SFCashierCore, and the
 * activity closes after any response. onCreate must run before onNewIntent, because the latter
 * relies on the api it creates.
 */
package com.solrodor.merchant.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.solrodor.merchant.SFMerchantApplication
import com.evrario.lib_cashier_core.core.SFCashierCore
import com.solrodor.merchant.base.BaseActivity
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * 微信支付回调页面
 */
class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    private var api: IWXAPI? = null
    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        api = WXAPIFactory.createWXAPI(this, SFMerchantApplication.WX_APP_ID)
        api!!.handleIntent(intent, this)
    }

    /**
     * setIntent makes getIntent return the newest intent. That intent is then dispatched through
     * the api created in onCreate.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        api!!.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq) {}

    /**
     * Only pay-type responses reach the cashier core, but finish runs for every response type.
     */
    override fun onResp(resp: BaseResp) {
        if (resp.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            SFCashierCore.handleWxPayResult(resp)
        }
        finish()
    }

    /**
     * The map is created lazily, and each id's lookup result is stored so later calls reuse it.
     */
    override fun findView(res: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![res]
        if (view == null) {
            view = findViewById(res)
            viewCache!![res] = view
        }
        return view
    }
}
