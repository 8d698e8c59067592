package com.solrodor.merchant.network

import com.baidu.android.common.util.CommonParam
import com.evrario.network.NetworkClient
import com.evrario.network.task.NetworkTask
import com.evrario.network.params.SealedRequestParams
import com.miravio.pass.ui.PassAccount
import com.solrodor.merchant.R
import com.solrodor.merchant.network.netservice.AccountInfoTask
import com.solrodor.merchant.network.netservice.AccountInfoTaskParams
import com.solrodor.merchant.network.netservice.BaseTaskNew
import com.solrodor.merchant.network.netservice.CheckIdCardMatchTask
import com.solrodor.merchant.network.netservice.CheckIdCardMatchTaskParams
import com.solrodor.merchant.network.netservice.CustomerHistoryAddressTask
import com.solrodor.merchant.network.netservice.FlashImgTaskNew
import com.solrodor.merchant.network.netservice.FlashImgTaskNewParams
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.UploadTaskNew
import com.solrodor.merchant.network.netservice.UploadTaskNewParams
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The live network stack (NetworkClient → BaseTaskNew → NetworkTask) against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class NetworkClientTest {

    private val app = RuntimeEnvironment.getApplication()

    private fun <P : SealedRequestParams, R, T : NetworkTask<P, R>> run(params: P, clazz: Class<T>): T {
        TestBackend.server
        var done: T? = null
        NetworkClient.with(app).request(params, clazz) { done = it }
        TestBackend.awaitMain { done != null }
        return done!!
    }

    @Test
    fun accountInfoArrivesWithTheAppsFormFieldsHeadersAndSessionCookie() {
        val task = run(AccountInfoTaskParams(), AccountInfoTask::class.java)

        val status = task.resultStatus as SealedResponseResultStatus.Success
        assertEquals(TestBackend.server.state.account["account_name"], status.guardResponse.result!!.account_name)
        val sent = TestBackend.server.last("/crm/mobile/account/getuserinfo")!!
        assertEquals("POST", sent.method)
        assertEquals("android", sent.form["os"])
        assertEquals("app", sent.form["source-of-platform"])
        assertEquals(PassAccount.instance.token, sent.form["STOKEN"])
        assertEquals("crm", sent.headers["platform"])
        assertEquals(CommonParam.getCUID(app), sent.headers["cuid"])
        assertEquals(PassAccount.instance.token, sent.headers["uss"])

        // The session cookie the first reply set comes back with the next request.
        run(AccountInfoTaskParams(), AccountInfoTask::class.java)
        val again = TestBackend.server.last("/crm/mobile/account/getuserinfo")!!
        assertTrue(again.cookies.containsKey(BackendServer.SESSION_COOKIE))
    }

    @Test
    fun anErrnoBecomesAResultErrorWithTheServersMessage() {
        val task = run(CheckIdCardMatchTaskParams("张三", "123", "北京市"), CheckIdCardMatchTask::class.java)

        val status = task.resultStatus as SealedResponseResultStatus.ResultError
        assertEquals(100101, status.errNo)
        assertEquals("姓名与身份证号不匹配", status.errMsg)
        assertEquals("姓名与身份证号不匹配", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aJsonTaskSendsItsFieldsAsAJsonBody() {
        val task = run(CheckIdCardMatchTaskParams("张三", "11010119900101123X", "北京市"), CheckIdCardMatchTask::class.java)

        assertTrue(task.resultStatus is SealedResponseResultStatus.Success)
        val sent = TestBackend.server.last("/user/info/checkIdCardMatch")!!
        assertEquals("张三", sent.json["userName"])
        assertEquals("11010119900101123X", sent.json["idCard"])
        assertEquals("android", sent.json["os"])
        assertTrue(sent.form.isEmpty())
    }

    @Test
    fun aGetTaskSendsUrlParamsAsQueryAndDropsNullFields() {
        TestBackend.server.state.addresses.add(mutableMapOf<String, Any>("city_name" to "北京市", "address" to "朝阳路1号"))
        TestBackend.server.state.addresses.add(mutableMapOf<String, Any>("city_name" to "上海市", "address" to "南京路2号"))

        val task = run(CustomerHistoryAddressTask.Params(pageNum = null, cityName = "北京市"), CustomerHistoryAddressTask::class.java)

        val status = task.resultStatus as SealedResponseResultStatus.Success
        assertEquals(1, status.guardResponse.result!!.total)
        val sent = TestBackend.server.last("/user/address/getUserAddress")!!
        assertEquals("GET", sent.method)
        assertEquals("北京市", sent.query["cityName"])
        assertEquals("20", sent.query["pageSize"])
        assertFalse(sent.query.containsKey("pageNum"))
    }

    @Test
    fun anUnreachableBackendIsANetworkError() {
        val task = TestBackend.down { run(AccountInfoTaskParams(), AccountInfoTask::class.java) }

        val status = task.resultStatus as SealedResponseResultStatus.ResultError
        assertEquals(BaseTaskNew.ERR_NET_ERROR, status.errNo)
        assertEquals(app.getString(R.string.common_net_error), status.errMsg)
        assertNull(task.response)
    }

    @Test
    fun theDeviceUploadIsKeptByTheBackend() {
        val task = run(UploadTaskNewParams("860000000000001"), UploadTaskNew::class.java)

        assertTrue(task.resultStatus is SealedResponseResultStatus.Success)
        assertEquals("860000000000001", TestBackend.server.state.devices.last()["imei"])
    }

    @Test
    fun theFlashScreenListNamesAnImageTheBackendServes() {
        val task = run(FlashImgTaskNewParams(), FlashImgTaskNew::class.java)

        val screens = (task.resultStatus as SealedResponseResultStatus.Success).guardResponse.result!!.screenList!!
        assertTrue(screens.first().imgUrl!!.startsWith(TestBackend.server.url() + "/static/"))
    }
}
