package com.solrodor.merchant.hybrid

import android.content.Context
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.ShareBean
import com.solrodor.merchant.wxapi.WxApiHolder
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

/**
 * Shares to WeChat: a "WXMin" bean as a mini program card (userName and path), any other as a web
 * page (shareurl) with its title and content. The callback tells whether the request was sent.
 */
class ShareHelper(private val context: Context) {

    fun share(bean: ShareBean, callback: ((Boolean) -> Unit)?) {
        val api = WxApiHolder.api
        if (api == null || !api.isWXAppInstalled) {
            showCenterToast("请先安装微信")
            callback?.invoke(false)
            return
        }
        val mediaObject = if (bean.type == "WXMin") {
            WXMiniProgramObject().apply {
                webpageUrl = bean.shareurl
                userName = bean.userName
                path = bean.path
            }
        } else {
            WXWebpageObject().apply { webpageUrl = bean.shareurl }
        }
        val message = WXMediaMessage(mediaObject).apply {
            title = bean.title
            description = bean.content
        }
        val request = SendMessageToWX.Req().apply {
            transaction = "share" + System.currentTimeMillis()
            this.message = message
            scene = SendMessageToWX.Req.WXSceneSession
        }
        callback?.invoke(api.sendReq(request))
    }
}
