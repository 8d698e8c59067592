/*
 * Runs as an androidx.startup Initializer that sets up MMKV, V5Chat and AntiSpam in that order in
 * create, then the developer URL client and the log statistics tool. dependencies returns an empty
 * list, so startup does not wait on other initializers before calling create. initDeveloper
 * registers three selectable host lists from buildUrlModels and then reads the "payUrl" setting
 * back to set the cashier host. initLogistic passes the tool a device id and a callback that reads
 * the user id.
 */
package com.solrodor.merchant.initializer

import android.content.Context

import androidx.startup.Initializer

import com.baidu.android.common.util.CommonParam
import com.miravio.tool.logstatistictool.LogStatisticTool
import com.miravio.tool.logstatistictool.config.LogMode
import com.miravio.tool.logstatistictool.config.LogStatisticConfig
import com.miravio.tools.lib.woodpecker.Woodpecker
import com.miravio.tools.lib.woodpecker.WoodpeckerClient
import com.miravio.tools.lib.woodpecker.WoodpeckerConfig
import com.miravio.tools.lib.woodpecker.model.UrlModel
import com.solrodor.merchant.base.WebViewActivity
import com.solrodor.merchant.common.CacheManager
import com.evrario.antispam.AntiSpam
import com.evrario.lib_cashier_core.core.SFCashierCore
import com.evrario.lib_cashier_core.network.CashierNetworkAPIs
import com.evrario.lib.v5chat.V5Chat
import com.tencent.mmkv.MMKV

class MMKVInitializer : Initializer<Unit> {
    override fun create(context: Context) {
        // 初始化MMKV
        MMKV.initialize(context)

        // 初始化V5Chat
        V5Chat.init(context, "YOUR_V5CHAT_SITE_ID", "YOUR_V5CHAT_ACCOUNT")

        // 初始化反作弊sdk
        AntiSpam.init(context)

        initDeveloper(context)
        initLogistic(context)
    }

    /**
     * 如果当前实现退对齐其它初始化需求，则覆写此方法，返回依赖的list
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()

    //初始化Developer
    private fun initDeveloper(context: Context) {
        WoodpeckerClient.init(
            context,
            Woodpecker.newBuilder(buildUrlModels())
                .onUrlSelected { WebViewActivity.start(context, "", it) }
                .build()
        )
        // attach receives the client's own getInstance result, and this call is made only after
        // init above has run.
        WoodpeckerClient.attach(WoodpeckerClient.getInstance())
        // 收银台域名取开发者设置的 "payUrl"（与 NetworkAPIs.BASE_HTTP_URL 读 "url" 相同），下次启动生效
        SFCashierCore.setOnlineHost(WoodpeckerConfig.config.get("payUrl", CashierNetworkAPIs.BASE_HTTP_URL))
    }

    /**
     * Builds a new list of three models on each call. In each model the second argument is the key
     * that `WoodpeckerConfig` looks up, which is how initDeveloper reads "payUrl". The first
     * argument is a host that also appears in that model's candidate list.
     */
    private fun buildUrlModels(): MutableList<UrlModel> {
        val list = mutableListOf<UrlModel>()
        list.add(
            UrlModel(
                "https://api.example",
                "url",
                mutableListOf(
                    "https://api.example",
                    "https://api.example",
                    "http://10.210.40.79:8095",
                    "http://10.210.40.9:8095",
                )
            )
        )
        list.add(
            UrlModel(
                "https://passport.example",
                "passUrl",
                mutableListOf(
                    "https://passport.example:443",
                    "https://passport.example",
                )
            )
        )
        // initDeveloper reads this entry back. When nothing is stored under "payUrl",
        // `CashierNetworkAPIs.BASE_HTTP_URL` is used instead.
        list.add(
            UrlModel(
                "http://10.210.40.43:8102",
                "payUrl",
                mutableListOf(
                    "http://10.210.40.43:8102",
                    "http://10.210.40.37:8102",
                    "http://10.188.60.197:8102"
                )
            )
        )
        return list
    }

    //初始化物流SDK
    private fun initLogistic(context: Context) {
        // The CUID is read once, here, and becomes the first value in `LogStatisticConfig`.
        val cuid = CommonParam.getCUID(context)
        // The user id is passed as a lambda, so `CacheManager` is queried whenever the tool calls
        // it rather than at init time. A null user_id is sent as an empty string.
        LogStatisticTool.init(
            context,
            LogStatisticConfig(cuid, "YOUR_LOG_APP_ID", { CacheManager.getAccountInfoModel().user_id ?: "" }, LogMode.Default)
        )

    }
}
