/*
 * Inflates a two-tab header and, once given its activity, wires both tab rows so a click switches
 * the activity's tab, restyles both titles and underlines, then notifies the activity's
 * IndividualScrollView. Child views are fetched through findCachedView, which looks each id up
 * once and reuses the result. Clicks do nothing until setActivity runs, because the listeners are
 * only attached there, which also keeps the lateinit activity from being read early.
 */
package com.solrodor.merchant.individual

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.solrodor.merchant.R
import com.solrodor.merchant.R.id.ll_individual_base_info
import com.solrodor.merchant.R.id.ll_individual_more_info
import com.solrodor.merchant.R.id.sv_individual_info
import com.solrodor.merchant.R.id.tv_individual_base_info_title
import com.solrodor.merchant.R.id.tv_individual_more_info_title
import com.solrodor.merchant.R.id.v_invidual_base_info_line
import com.solrodor.merchant.R.id.v_invidual_more_info_line
import com.solrodor.merchant.common.getColorFromRID

class IndividualTopView(mContext: Context, attr: AttributeSet) : LinearLayout(mContext, attr) {
    init {
        // Inflating with this as the root attaches the layout's children to this view, so
        // findViewById inside findCachedView can reach them.
        View.inflate(mContext, R.layout.layout_individual_info_top, this)
    }

    private lateinit var mActivity: IndividualInfoActivity

    /**
     * Stores the activity, then attaches listeners; calling it again replaces both listeners with
     * ones bound to the new activity.
     */
    fun setActivity(activity: IndividualInfoActivity) {
        mActivity = activity
        initClickListeners()

    }

    private fun initClickListeners() {
        (findCachedView(ll_individual_more_info) as ConstraintLayout).setOnClickListener {
            // Index 1 selects the more-info tab and 0 the base-info tab; the selected title gets
            // color_333333 and a visible underline, the other gets color_999999 and a GONE
            // underline, and the scroll view is told last.
            mActivity.switchTab(1)
            (findCachedView(tv_individual_more_info_title) as TextView).setTextColor(getColorFromRID(R.color.color_333333))
            findCachedView(v_invidual_more_info_line).setVisibility(View.VISIBLE)

            (findCachedView(tv_individual_base_info_title) as TextView).setTextColor(getColorFromRID(R.color.color_999999))
            findCachedView(v_invidual_base_info_line).setVisibility(View.GONE)
            (mActivity.findCachedView(sv_individual_info) as IndividualScrollView).onTabSwitched()
        }
        (findCachedView(ll_individual_base_info) as ConstraintLayout).setOnClickListener {
            mActivity.switchTab(0)
            (findCachedView(tv_individual_more_info_title) as TextView).setTextColor(getColorFromRID(R.color.color_999999))
            findCachedView(v_invidual_more_info_line).visibility = View.GONE

            (findCachedView(tv_individual_base_info_title) as TextView).setTextColor(getColorFromRID(R.color.color_333333))
            findCachedView(v_invidual_base_info_line).visibility = View.VISIBLE
            (mActivity.findCachedView(sv_individual_info) as IndividualScrollView).onTabSwitched()
        }
    }

    // Caches child views looked up by id.
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Creates the map on first use; entries are never removed, so each id keeps resolving to the
     * view found at its first lookup.
     */
    fun findCachedView(resId: Int): View {
        if (viewCache == null) viewCache = HashMap()
        var ret = viewCache!![resId]
        if (ret == null) {
            ret = findViewById(resId)
            viewCache!![resId] = ret
        }
        return ret
    }
}
