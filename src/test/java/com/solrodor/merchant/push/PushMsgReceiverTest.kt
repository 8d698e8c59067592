package com.solrodor.merchant.push

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import com.evrario.lib_cashier_core.core.ServerTimeHelper
import com.miravio.pass.core.PassAccountStore
import com.solrodor.merchant.R
import com.solrodor.merchant.bell.Ring
import com.solrodor.merchant.bell.RingType
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.orderdetail.OrderDetailActivity
import com.solrodor.merchant.service.NewsBellService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Pushes broadcast to the app's receiver (the action the push service sends): a new order plays its
 * sound and posts a notification, an order gone off and any other message post theirs, a tap opens
 * the push's page, and a push older than 180 s is dropped.
 */
@RunWith(RobolectricTestRunner::class)
class PushMsgReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    private val notifications by lazy { shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager) }

    @Before
    fun loggedIn() {
        PassAccountStore.setStoken("stoken-of-the-merchant")
        CacheManager.setVoiceRiderReceiveOpen(true)
        // The server clock the receiver reads outlives a test; start it from now, as a reply's servertime does.
        ServerTimeHelper.instance.synchronizeServerTime(System.currentTimeMillis())
        // The app's start launched the keep-alive service (AliveService); the bell comes after it.
        shadowOf(app).clearStartedServices()
    }

    private fun now() = System.currentTimeMillis() / 1000

    private fun push(type: String, title: String, url: String, time: Long = now(), sound: String = "") {
        val ext = JSONObject().put("type", type).put("url", url).put("time", time.toString()).put("sound_type", sound)
        val data = JSONObject().put("title", title).put("content", "$title 详情").put("ext", ext.toString())
        app.sendBroadcast(Intent("com.solrodor.push.message.action")
            .setPackage(app.packageName)
            .putExtra("com.solrodor.push.message.data", data.toString()))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Taps the notification: its intent opens the dispatch screen, which opens the page. */
    private fun tap(id: Int): Intent {
        val tap = shadowOf(notifications.getNotification(id).contentIntent).savedIntent
        assertEquals(PushDispatchActivity::class.java.name, tap.component!!.className)
        val dispatch = Robolectric.buildActivity(PushDispatchActivity::class.java, tap).setup().get()
        assertTrue(dispatch.isFinishing)
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun eachTypeOfPushPlaysOrPostsWhatItShouldAndATapOpensItsPage() {
        val orderPage = "sficmc://native/orderdetail.OrderDetailActivity?order_id=TC1001"

        // A rider took the order: its sound plays and the notification opens the order.
        push("1001", "骑士已接单", orderPage, sound = RingType.RIDERRECEIVE.type)
        val bell = shadowOf(app).nextStartedService
        assertEquals(NewsBellService::class.java.name, bell.component!!.className)
        val ring = bell.getSerializableExtra("ring") as Ring
        assertEquals(R.raw.rider_receive, ring.ringId)
        assertEquals(RingType.RIDERRECEIVE, ring.type)
        assertEquals("骑士已接单", shadowOf(notifications.getNotification(1001)).contentTitle.toString())
        val order = tap(1001)
        assertEquals(OrderDetailActivity::class.java.name, order.component!!.className)
        assertEquals("TC1001", order.getStringExtra("order_id"))

        // The order went off: a notification, no sound.
        push("1002", "订单已发出", orderPage)
        assertNull(shadowOf(app).nextStartedService)
        assertEquals("订单已发出", shadowOf(notifications.getNotification(1002)).contentTitle.toString())
        assertEquals(OrderDetailActivity::class.java.name, tap(1002).component!!.className)

        // Any other message: a common notification; a link that is no native page opens the home.
        push("2001", "系统公告", "https://notice.example/a.html")
        assertEquals("系统公告", shadowOf(notifications.getNotification(1003)).contentTitle.toString())
        assertEquals(MainPageMapActivity::class.java.name, tap(1003).component!!.className)
    }

    @Test
    fun aPushOlderThan180SecondsIsDropped() {
        push("1002", "三分钟前发出", "sficmc://native/orderdetail.OrderDetailActivity", time = now() - 200)
        assertEquals(0, notifications.allNotifications.size)

        push("1002", "刚刚发出", "sficmc://native/orderdetail.OrderDetailActivity", time = now() - 60)
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun aPushIsDroppedWhenNobodyIsLoggedIn() {
        PassAccountStore.setStoken("")
        push("1002", "订单已发出", "sficmc://native/orderdetail.OrderDetailActivity")
        assertEquals(0, notifications.allNotifications.size)
    }
}
