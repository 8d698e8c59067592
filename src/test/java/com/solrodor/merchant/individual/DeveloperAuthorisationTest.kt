package com.solrodor.merchant.individual

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.RegisterEndpoints
import com.solrodor.commonui.widget.pullrefresh.PullToRefreshRecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.network.TestBackend
import com.solrodor.merchant.usercenter.view.CenterDistributionManagementView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

/**
 * Developer apps against the backend stand-in: the user centre's developer tool opens the tip
 * page, its row the list; an app is authorised there (the tip page then shows it), and revoked
 * through the list's "不授权" row.
 */
@RunWith(RobolectricTestRunner::class)
class DeveloperAuthorisationTest {

    @Test
    fun anAppIsAuthorisedFromTheListAndRevoked() {
        TestBackend.server
        RegisterEndpoints.reset()
        TestBackend.server.state.account["developer_info"] = mapOf("has_binding" to 0)
        CacheManager.setAccountInfoModel(AccountInfoModel().apply { user_id = "10001" })

        // The user centre's developer tool entry.
        val host = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        val entry = CenterDistributionManagementView(host)
        entry.findViewById<View>(R.id.my_developer_tool_view).performClick()
        val toTip = shadowOf(host).nextStartedActivity
        assertEquals(DeveloperTipActivity::class.java.name, toTip.component!!.className)

        var tip = Robolectric.buildActivity(DeveloperTipActivity::class.java, toTip).setup().get()
        val title = tip.findViewById<TextView>(R.id.tv_developer_title)
        TestBackend.awaitMain { title.text.toString() == "不授权开发者" }
        tip.findViewById<View>(R.id.layout_individual_developer_info).performClick()
        val toList = shadowOf(tip).nextStartedActivity
        assertEquals(DeveloperListActivity::class.java.name, toList.component!!.className)

        // Authorise the second app.
        var list = Robolectric.buildActivity(DeveloperListActivity::class.java, toList).setup().get()
        clickRow(list, 2)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.common_dialog_ok).performClick()
        val authorised = list
        TestBackend.awaitMain { authorised.isFinishing }
        tip = Robolectric.buildActivity(DeveloperTipActivity::class.java, toTip).setup().get()
        val shown = tip.findViewById<TextView>(R.id.tv_developer_name_value)
        TestBackend.awaitMain { shown.text.toString() == "开发者应用2" }
        assertEquals("app2", tip.findViewById<TextView>(R.id.tv_developer_id_value).text.toString())

        // Revoke through the first row.
        list = Robolectric.buildActivity(DeveloperListActivity::class.java, toList).setup().get()
        clickRow(list, 0)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.common_dialog_ok).performClick()
        val revoked = list
        TestBackend.awaitMain { revoked.isFinishing }
        assertEquals("app2", TestBackend.server.last("/crm/mobile/individual/unbinddeveloper").param("app_id"))
        assertEquals(0, ((TestBackend.server.state.account["developer_info"] as Map<*, *>)["has_binding"] as Number).toInt())
    }

    /** Binds the row at [position] as the list shows it and taps it. */
    @Suppress("UNCHECKED_CAST")
    private fun clickRow(list: DeveloperListActivity, position: Int) {
        val view = list.findViewById<PullToRefreshRecyclerView>(R.id.rv_developer_list)
        val adapter = view.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        TestBackend.awaitMain { adapter.itemCount > position }
        val holder = adapter.createViewHolder(view.recyclerView, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        holder.itemView.performClick()
    }
}
