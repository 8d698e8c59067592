/*
 * Receives callbacks from the WeChat SDK on behalf of the shared API instance in WxApiHolder.
 * onCreate passes the launching intent to handleIntent, which dispatches to onReq or onResp. Share
 * results show a toast and close the activity, and mini-program launch results are only logged.
 * findView caches view lookups by id.
 */
package com.solrodor.merchant.wxapi

import android.os.Bundle
import android.util.Log
import android.view.View

import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.showCenterToast
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : BaseActivity(), IWXAPIEventHandler {
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Only non-payment responses reach this branch. Cancel and success each show a toast and
     * finish, while any other error code leaves the activity open.
     */
    override fun onResp(resp: BaseResp?) {
        if (resp !is PayResp) {
            when (resp!!.errCode) {
                BaseResp.ErrCode.ERR_USER_CANCEL -> {
                    showCenterToast("取消分享")
                    finish()
                }
                BaseResp.ErrCode.ERR_OK -> {
                    showCenterToast("分享成功")
                    finish()
                }
            }
        }
        // Mini-program launch responses are cast to their specific type so the extra message and
        // error code can be read. The error code is then written to the log.
        if (resp?.type == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            val miniProgramResp = resp as WXLaunchMiniProgram.Resp
            val extraData = miniProgramResp.extMsg
            Log.e("WXEntry", "onResp: " + miniProgramResp.errCode)
        }

    }

    override fun onReq(req: BaseReq?) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WxApiHolder.api?.handleIntent(intent, this)
    }

    /**
     * The map is created on first use. Each id's lookup result is stored, so later calls return
     * the cached entry instead of searching again.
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
