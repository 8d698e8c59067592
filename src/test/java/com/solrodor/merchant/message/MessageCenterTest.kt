package com.solrodor.merchant.message

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.MessageEndpoints
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.usercenter.UserCenterNewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

/** The message centre as the Me page opens it: the stand-in's messages, reading one, its link, the badge. */
@RunWith(RobolectricTestRunner::class)
class MessageCenterTest {

    private val app = RuntimeEnvironment.getApplication()

    /** The next activity the app started, skipping others. */
    private fun started(type: Class<*>): Intent {
        while (true) {
            val intent = shadowOf(app).nextStartedActivity ?: throw AssertionError("${type.simpleName} not started")
            if (intent.component?.className == type.name) return intent
        }
    }

    @Test
    fun theMePageOpensTheMessagesAndATappedMessageIsReadOpensItsLinkAndLeavesTheBadge() {
        val account = TestBackend.server.state.account
        account["is_cuser"] = false
        account["is_shop"] = true
        CacheManager.setAccountInfoModel(Gson().fromJson(Gson().toJson(HashMap(account)), AccountInfoModel::class.java))
        val now = Calendar.getInstance().timeInMillis / 1000
        MessageEndpoints.MESSAGES.clear()
        MessageEndpoints.put("M1", 1, "平台公告", "春节期间配送费调整", 0, now, MessageEndpoints.NOTICE_PAGE)
        MessageEndpoints.put("M2", 2, "账户通知", "发票已寄出", 1, now - 86400, "")
        MessageEndpoints.countUnread()

        val meScreen = Robolectric.buildActivity(UserCenterNewActivity::class.java).setup()
        val badge = meScreen.get().findViewById<TextView>(R.id.message_num)
        TestBackend.awaitMain { badge.text.toString() == "1" }
        shadowOf(app).clearNextStartedActivities()
        meScreen.get().findViewById<View>(R.id.layout_user_center_message).performClick()
        val centre = Robolectric.buildActivity(MessageCenterMainActivity::class.java, started(MessageCenterMainActivity::class.java)).setup().get()

        val list = centre.findViewById<RecyclerView>(R.id.messageCenterRv)
        TestBackend.awaitMain { list.adapter!!.itemCount == 2 }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2400)
        val notice = list.getChildAt(0)
        val invoice = list.getChildAt(1)
        assertEquals("平台公告", notice.findViewById<TextView>(R.id.messageItemTitleTv).text.toString())
        assertEquals(View.VISIBLE, notice.findViewById<View>(R.id.messageItemUnreadV).visibility)
        assertEquals(View.INVISIBLE, invoice.findViewById<View>(R.id.messageItemUnreadV).visibility)
        assertTrue(invoice.findViewById<TextView>(R.id.messageItemTimeTv).text.startsWith("昨天 "))

        // Tapped: read on the stand-in and in the list, and its link opens in the web page.
        notice.performClick()
        assertEquals(TestBackend.server.url() + MessageEndpoints.NOTICE_PAGE,
            started(MerchantHybridActivity::class.java).getStringExtra("url"))
        TestBackend.awaitMain { list.getChildAt(0).findViewById<View>(R.id.messageItemUnreadV).visibility == View.INVISIBLE }
        assertEquals("M1", TestBackend.server.last("/na/msgcenter/readoperate")!!.param("msgId"))

        // Back on the Me page nothing is unread.
        meScreen.pause().resume()
        TestBackend.awaitMain { badge.text.toString() == "0" }
        assertEquals(View.GONE, badge.visibility)
    }
}
