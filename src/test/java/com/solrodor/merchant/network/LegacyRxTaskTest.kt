package com.solrodor.merchant.network

import com.miravio.pass.ui.PassManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.rxservices.AccountInfoTask
import com.solrodor.network.RequestManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A legacy Retrofit + RxJava 1 task run by its runner against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LegacyRxTaskTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun accountInfoRunsThroughTheRxRunnerWithTheCommonParamsInTheQuery() {
        val backend = TestBackend.server
        var got: AccountInfoModel? = null

        RequestManager.getInstance().request(AccountInfoTask()).subscribe(
            object : MerchantOnSubscriberListener<AccountInfoModel>(app, AccountInfoModel::class.java) {
                override fun onResultSuccess(model: AccountInfoModel) {
                    got = model
                }
            })
        TestBackend.awaitMain { got != null }

        assertEquals(backend.state.account["account_name"], got!!.account_name)
        val sent = backend.last("/crm/mobile/account/getuserinfo")!!
        assertEquals("POST", sent.method)
        assertEquals("android", sent.query["os"])
        assertEquals(com.miravio.pass.ui.PassAccount.instance.token, sent.query["STOKEN"])
    }

    @Test
    fun aSuccessWithoutResultIsReportedAsSuccess() {
        TestBackend.server.route("/crm/mobile/account/getuserinfo") { _, _ -> null }
        var got: AccountInfoModel? = null
        try {
            RequestManager.getInstance().request(AccountInfoTask()).subscribe(
                object : MerchantOnSubscriberListener<AccountInfoModel>(app, AccountInfoModel::class.java) {
                    override fun onResultSuccess(model: AccountInfoModel) {
                        got = model
                    }
                })
            TestBackend.awaitMain { got != null }
        } finally {
            TestBackend.down { }
        }
    }
}
