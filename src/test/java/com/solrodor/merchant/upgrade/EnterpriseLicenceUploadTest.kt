package com.solrodor.merchant.upgrade

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.RegisterEndpoints
import com.evrario.uploadimg.PicView
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.customer
import com.solrodor.merchant.upgrade.C2bUpgradeTest.Companion.findAll
import com.solrodor.merchant.upgrade.c2sc.EnterPriseInfoActivity
import com.solrodor.merchant.usercenter.OpenEnterPriseClick
import com.solrodor.merchant.usercenter.UserCenterNewActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Base64

/**
 * The enterprise page against the backend stand-in: the user centre's head opens it for an
 * authenticated customer; the licence slot takes a photo from the album, uploads it and hands its
 * URL to the enterprise licence endpoint, after which the page shows the licence.
 */
@RunWith(RobolectricTestRunner::class)
class EnterpriseLicenceUploadTest {

    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theLicencePhotoIsUploadedAndShown() {
        TestBackend.server
        RegisterEndpoints.reset()
        CacheManager.setAccountInfoModel(customer().apply { is_authed = true })

        // The user centre's head click (the centre itself is only attached, not started).
        val centre = Robolectric.buildActivity(UserCenterNewActivity::class.java).get()
        OpenEnterPriseClick(centre).invoke(android.view.View(app))
        val toEnterprise = shadowOf(centre).nextStartedActivity
        assertEquals(EnterPriseInfoActivity::class.java.name, toEnterprise.component!!.className)

        val page = Robolectric.buildActivity(EnterPriseInfoActivity::class.java, toEnterprise).setup().get()
        val list = page.findViewById<PullToRefreshRecyclerView>(R.id.rv_enterprise_info)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        TestBackend.awaitMain { adapter.itemCount > 1 }
        val holder = bound(adapter, list, 0)
        val slot = holder.itemView.findViewById<FrameLayout>(R.id.flEnterpriseItemPic)
        slot.performClick()

        // The empty slot opens the picker popup; the album's answer is a local file.
        findAll(slot, PicView::class.java).first().performClick()
        val popup = shadowOf(app).latestPopupWindow
        popup.contentView.findViewById<TextView>(R.id.tvPicSelectAlbum).performClick()
        val toAlbum = shadowOf(page).nextStartedActivity
        assertEquals(Intent.ACTION_PICK, toAlbum.action)
        val photo = File(app.cacheDir, "licence.png").apply { writeBytes(PNG) }
        shadowOf(page).receiveResult(toAlbum, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))

        TestBackend.awaitMain { RegisterEndpoints.ENTERPRISE["enterpriseinfo"]!!.last()["imageurl"] != "" }
        assertEquals(RegisterEndpoints.UPLOADS.last(), RegisterEndpoints.ENTERPRISE["enterpriseinfo"]!!.last()["imageurl"])
        TestBackend.awaitMain { adapter.itemCount > 0 && (0 until adapter.itemCount).any { bound(adapter, list, it).itemView
            .findViewById<TextView>(R.id.tvEnterpriseItemDetail).text.toString() == "营业执照" } }
    }

    private fun bound(adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>, list: PullToRefreshRecyclerView, position: Int): RecyclerView.ViewHolder {
        val holder = adapter.createViewHolder(list.recyclerView, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder
    }

    companion object {
        val PNG: ByteArray = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==")
    }
}
