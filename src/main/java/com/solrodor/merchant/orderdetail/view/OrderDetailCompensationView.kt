/*
 * Shows a compensation entry panel for an order: a row of compensation-type tabs above either a
 * grid of detail items or an IntelligentFoolProofView. Assigning resultModel runs bindData, which
 * works out which types are present from the model and builds a TitleAdapter for the tabs and a
 * ContentIntroduceAdapter for the grid. A tab click or the first tab picks the mode: WaitOrder
 * shows the fool-proof view and binds it after a short delay, and any other type fills the grid
 * from the matching activity_info list. orderId, createTime and uiId are read when binding runs,
 * so they need to be set before resultModel.
 */
package com.solrodor.merchant.orderdetail.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.solrodor.commonui.widget.recyclerview.RecyclerViewHolder
import com.solrodor.commonui.widget.recyclerview.adapter.BaseRecyclerAdapter
import com.solrodor.commonui.widget.recyclerview.adapter.ViewTypeHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.common.dp2px
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.ext.setPaddings
import com.solrodor.merchant.ext.setVisible
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.mainpagenew.DamageDetailFragment
import com.solrodor.merchant.mainpagenew.PersonDirectFragment
import com.solrodor.merchant.mainpagenew.PioneerRiderDialogFragment
import com.solrodor.merchant.mainpagenew.WebViewFragment
import com.solrodor.merchant.model.ActivityInfoModel
import com.solrodor.merchant.model.InfoModel
import com.solrodor.merchant.model.VanguardKnightResultModel
import com.solrodor.merchant.base.isActivityDestroyed
import com.solrodor.merchant.ext.onSingleClick
import com.solrodor.merchant.ext.setGridLayoutManager
import com.solrodor.merchant.ext.showFragment

/**
 *
 * 赔偿入口的view
 */
class OrderDetailCompensationView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attributeSet, defStyle) {

    init {
        inflate(context, R.layout.layout_order_detail_compensation_view, this)
    }

    /**
     * Passed into both adapters when bindData runs, so it has to be assigned before resultModel.
     */
    var orderId: String? = ""
    /**
     * Reused on every bind. The click handler changes isChecked on these same TitleModel objects,
     * so the adapter's rows follow the selection.
     */
    val titleList = mutableListOf<TitleModel>()
    /**
     * Rebuilt on every bind. refreshContent fills it later, so it stays empty until a
     * non-WaitOrder type is shown.
     */
    var contentIntroduceAdapter: ContentIntroduceAdapter? = null
    /**
     * Each assignment, null included, rebuilds the whole panel through bindData.
     */
    var resultModel: VanguardKnightResultModel? = null
        set(value) {
            field = value
            bindData()
        }
    /**
     * createTime and uiId are read only inside the delayed fool-proof refresh. A null falls back
     * to an empty string or 0 there.
     */
    var createTime: String? =""
    var uiId: Int? =0

    /**
     * isChecked is nullable, and rows count as selected only when it is exactly true.
     */
    data class TitleModel(val type: TypeEnum, var isChecked: Boolean? = false)

    enum class TypeEnum {
        //过时、亲自送、先锋骑士
        AcceptOver, PersonDirect, PioneerRider, WaitOrder
    }

    /**
     * Tabs are added in a fixed order: AcceptOver, WaitOrder, PersonDirect, PioneerRider. The
     * first one becomes the default selection. For example, a model with accept_over_info and a
     * wait_order_info whose activity_id is non-empty gives [AcceptOver (checked), WaitOrder], so
     * the grid starts on AcceptOver.
     */
    private fun bindData() {
        findViewById<RecyclerView>(R.id.titleRv).setGridLayoutManager(getTitleSpanCount())
        findViewById<RecyclerView>(R.id.contentRv).setGridLayoutManager(3)
        // Clearing first keeps a second bind from adding the same tabs twice.
        titleList.clear()
        contentIntroduceAdapter = ContentIntroduceAdapter(context as AppCompatActivity, orderId)
        findViewById<RecyclerView>(R.id.contentRv).adapter = contentIntroduceAdapter
        //过时赔付
        resultModel?.activity_info?.accept_over_info?.apply {
            // The receiver of apply is not used. Only a non-null accept_over_info matters for
            // adding the tab.
            titleList.add(TitleModel(TypeEnum.AcceptOver))
        }
        //等待时间过长
        resultModel?.wait_order_info?.apply {
            // A wait_order_info with an empty activity_id adds no tab and only picks the yellow
            // background. The run branch does the same when wait_order_info is null.
            if (this.activity_id.isNullOrEmpty().not()) {
                titleList.add(TitleModel(TypeEnum.WaitOrder))
                findViewById<RelativeLayout>(R.id.alphaView).setBackgroundResource(R.drawable.icon_compensation_red)
                findViewById<LinearLayout>(R.id.totalCompensationView).setBackgroundResource(R.drawable.shape_order_detail_compensation_view_red_bg)
            } else {
                findViewById<RelativeLayout>(R.id.alphaView).setBackgroundResource(R.drawable.icon_compensation_yellow)
                findViewById<LinearLayout>(R.id.totalCompensationView).setBackgroundResource(
                    R.drawable.shape_order_detail_compensation_view_bg
                )
            }
        } ?: run {
            findViewById<RelativeLayout>(R.id.alphaView).setBackgroundResource(R.drawable.icon_compensation_yellow)
            findViewById<LinearLayout>(R.id.totalCompensationView).setBackgroundResource(R.drawable.shape_order_detail_compensation_view_bg)
        }

        //亲自送
        resultModel?.activity_info?.person_direct_info?.apply {
            titleList.add(TitleModel(TypeEnum.PersonDirect))
        }
        //先锋骑士
        resultModel?.activity_info?.pioneer_rider_info?.apply {
            titleList.add(TitleModel(TypeEnum.PioneerRider))
        }
        // A tinted tab strip and 16dp top padding on the grid and the fool-proof view are applied
        // only when two or more tabs exist. Nothing resets that padding on a later single-tab
        // bind.
        if (titleList.size > 1) {
            findViewById<RecyclerView>(R.id.titleRv).setBackgroundColor(getColorFromRID(R.color.color_ffecdd))
            findViewById<RecyclerView>(R.id.contentRv).setPaddings(top = dp2px(16f))
            findViewById<IntelligentFoolProofView>(R.id.intelligentFoolProofView).setPaddings(top = dp2px(16f))
        } else {
            findViewById<RecyclerView>(R.id.titleRv).setBackgroundColor(getColorFromRID(R.color.transparent))
        }
        //标题
        val itemAdapter = TitleAdapter(
            activity = context as AppCompatActivity,
            orderId = orderId,
            activityInfo = resultModel?.activity_info,
            itemCount = titleList.size,
            selectable = resultModel?.wait_order_info?.activity_id.isNullOrEmpty().not()
        )
        // 第一个title默认选中
        titleList.firstOrNull()?.isChecked = true
        // Selection is set on the list before it is handed over, so the first draw already shows
        // the default tab as selected.
        itemAdapter.refreshData(titleList)
        findViewById<RecyclerView>(R.id.titleRv).adapter = itemAdapter
        // idx is the adapter position, so it lines up with titleList. The selection is then moved
        // so that only the clicked index is checked, and every row is redrawn so the edge colours
        // and icons update.
        itemAdapter.itemClickListener = { it, idx ->
            if (titleList.getOrNull(idx)?.type == TypeEnum.WaitOrder) {
                setFoolProofMode(true)
                postFoolProofRefresh()
                findViewById<LinearLayout>(R.id.totalCompensationView).setBackgroundResource(R.drawable.shape_order_detail_compensation_view_red_bg)
            } else {
                setFoolProofMode(false)
                refreshContent(it)
                findViewById<LinearLayout>(R.id.totalCompensationView).setBackgroundResource(
                    R.drawable.shape_order_detail_compensation_view_bg
                )
            }
            titleList.forEachIndexed { index, _ ->
                titleList[index].isChecked = (index == idx)
            }
            itemAdapter.notifyDataSetChanged()
        }
        // Mirrors the click handler for the default tab. With no tabs the type is null, and
        // refreshContent returns at once with the grid visible but empty.
        when (titleList.firstOrNull()?.type) {
            TypeEnum.WaitOrder -> {
                setFoolProofMode(true)
                postFoolProofRefresh()
            }
            else -> {
                setFoolProofMode(false)
                refreshContent(titleList.firstOrNull()?.type)
            }
        }
    }

    /**
     * Maps totalQuantity to grid columns: 2 gives 2, 0 (or a null model) gives 0, and any other
     * count gives 3.
     */
    private fun getTitleSpanCount(): Int {
        return when (resultModel?.totalQuantity() ?: 0) {
            2 -> 2
            0 -> 0
            else -> 3
        }
    }

    /**
     * The fool-proof view and the content grid are never visible at the same time.
     */
    private fun setFoolProofMode(isForool: Boolean) {
        findViewById<IntelligentFoolProofView>(R.id.intelligentFoolProofView).setVisible(isForool)
        findViewById<RecyclerView>(R.id.contentRv).setVisible(!isForool)
    }

    /**
     * The bind is queued on the view's handler for 100 ms later, after the visibility switch. Each
     * call queues another bind, and none are cancelled. The model is read when the bind runs, not
     * when it is posted.
     */
    private fun postFoolProofRefresh() {
        postDelayed(
            {
                findViewById<IntelligentFoolProofView>(R.id.intelligentFoolProofView).bindData(
                    createTime ?: "", uiId ?: 0, resultModel?.wait_order_info
                )
            }, 100L
        )
    }

    /**
     * A null type returns early. WaitOrder has no grid content because it uses the fool-proof view
     * instead.
     */
    private fun refreshContent(type: TypeEnum?) {
        when (type ?: return) {
            TypeEnum.PioneerRider -> contentIntroduceAdapter?.refreshData(resultModel?.activity_info?.pioneer_rider_info)
            TypeEnum.PersonDirect -> contentIntroduceAdapter?.refreshData(resultModel?.activity_info?.person_direct_info)
            TypeEnum.AcceptOver -> contentIntroduceAdapter?.refreshData(resultModel?.activity_info?.accept_over_info)
            else -> {}
        }
    }

    /**
     * selectable is true only when wait_order_info has a non-empty activity_id. It switches the
     * checked styling and the icon set. itemCount is the tab count, used to find the last
     * position.
     */
    class TitleAdapter(
        val activity: AppCompatActivity,
        val orderId: String?,
        val activityInfo: ActivityInfoModel?,
        private val itemCount: Int,
        private val selectable: Boolean
    ) : BaseRecyclerAdapter<TitleModel>(activity) {
        init {
            viewTypeHelper = object : ViewTypeHelper {
                override fun getLayoutId(position: Int) = R.layout.item_order_detail_compensation_title_view
            }
        }

        /**
         * Receives the row's type and adapter position. The enclosing view assigns it after
         * refreshData.
         */
        var itemClickListener: ((type: TypeEnum, idx: Int) -> Unit)? = null

        /**
         * Row views are recycled, so every branch below sets each background and icon explicitly.
         * The exception is the single-tab layout change, which has no else branch.
         */
        override fun convert(viewHolder: RecyclerViewHolder, data: TitleModel, i: Int, position: Int) {
            val ivCompensateTitle = viewHolder.itemView.findViewById<ImageView>(R.id.ivCompensateTitle)
            val ivCompensateTitleMore = viewHolder.itemView.findViewById<ImageView>(R.id.ivCompensateTitleMore)
            val leftView = viewHolder.itemView.findViewById<ImageView>(R.id.leftView)
            val rightView = viewHolder.itemView.findViewById<ImageView>(R.id.rightView)
            val totalView = viewHolder.itemView.findViewById<ImageView>(R.id.totalView)
            val titleView = viewHolder.itemView.findViewById<LinearLayout>(R.id.titleView)
            // isHasRed is true only for the selected tab.
            val isHasRed = data.isChecked == true
            if (selectable && isHasRed) ivCompensateTitleMore.setImageResource(R.drawable.icon_arrow_red)
            else ivCompensateTitleMore.setImageResource(R.drawable.icon_arrow_orange_round)
            // The small "more" icon opens a rule page that depends on the type, separate from the
            // row click that switches tabs.
            ivCompensateTitleMore.onSingleClick {
                if (activity.isActivityDestroyed()) return@onSingleClick
                when (data.type) {
                    TypeEnum.PersonDirect -> {
                        // Joins the content of each person_direct_info entry whose compensate_type
                        // is not "damage" and whose key is non-empty. For example, [{type "x", key
                        // "k", content "c1"}, {type "damage", ...}] gives "c1".
                        var extraRule = ""
                        activityInfo?.person_direct_info?.forEach {
                            if (it.compensate_type != "damage") {
                                if (it.key?.isNotEmpty() == true) extraRule += it.content
                            }
                        }
                        activity.showFragment(
                            WebViewFragment.newInstance(
                                extraRules = extraRule,
                                url = "https://static.courier.example/crm/common/nologincheckrender/product/crm/page/vanguardriderrule?order_id=$orderId&compensate_type=1"
                            )
                        )
                    }
                    TypeEnum.PioneerRider -> {
                        activity.showFragment(
                            PioneerRiderDialogFragment.newInstance(
                                orderId, activityInfo?.pioneer_rider_info
                            )
                        )
                    }
                    // The rule page takes the type's number, its place in TypeEnum (PersonDirect
                    // sends 1 above).
                    TypeEnum.AcceptOver ->
                        MerchantHybridActivity.start(
                            activity,
                            "https://static.courier.example/crm/common/nologincheckrender/product/crm/page/vanguardriderrule?order_id=$orderId&compensate_type=${data.type.ordinal}"
                        )
                    else -> Unit
                }
            }
            // A whole-row click only reports type and position. Selection and redrawing happen in
            // the enclosing view's listener.
            viewHolder.itemView.onSingleClick {
                itemClickListener?.invoke(data.type, position)
            }
            // Edge strips on a selected tab blend into its neighbours. Position 0 colours the left
            // strip, and position itemCount-1 colours the right one. For example, with 3 tabs a
            // selected PersonDirect at position 0 gets color_fff9f4 on the left and a transparent
            // right strip.
            if (isHasRed) {
                if (data.type == TypeEnum.WaitOrder) {
                    totalView.setBackgroundResource(R.drawable.icon_compensation_ischecked_red)
                } else {
                    totalView.setBackgroundResource(R.drawable.icon_compensation_ischecked)
                }
                // A single selected WaitOrder tab is both first and last, so its right strip is
                // cleared again.
                if (position == 0) {
                    if (data.type == TypeEnum.WaitOrder) {
                        leftView.setBackgroundColor(getColorFromRID(R.color.color_fffafa))
                        rightView.setBackgroundColor(getColorFromRID(R.color.color_ffe8e8))
                        if (itemCount == 1) rightView.setBackgroundColor(getColorFromRID(R.color.transparent))
                    } else {
                        leftView.setBackgroundColor(getColorFromRID(R.color.color_fff9f4))
                        rightView.setBackgroundColor(getColorFromRID(R.color.transparent))
                    }
                } else if (position == itemCount - 1) {
                    if (data.type == TypeEnum.WaitOrder) {
                        leftView.setBackgroundColor(getColorFromRID(R.color.color_ffe8e8))
                        rightView.setBackgroundColor(getColorFromRID(R.color.color_fffafa))
                    } else {
                        leftView.setBackgroundColor(getColorFromRID(R.color.transparent))
                        rightView.setBackgroundColor(getColorFromRID(R.color.color_fff9f4))
                    }
                } else {
                    leftView.setBackgroundColor(getColorFromRID(R.color.transparent))
                    rightView.setBackgroundColor(getColorFromRID(R.color.transparent))
                }
            } else {
                // Unselected tabs stay plain unless selectable is true. In that case every
                // unselected non-WaitOrder tab gets the pink tint on all three views.
                if (data.type == TypeEnum.WaitOrder || selectable.not()) {
                    totalView.setBackgroundResource(0)
                    leftView.setBackgroundColor(getColorFromRID(R.color.transparent))
                    rightView.setBackgroundColor(getColorFromRID(R.color.transparent))

                } else {
                    totalView.setBackgroundColor(Color.parseColor("#FFE8E8"))
                    leftView.setBackgroundColor(Color.parseColor("#FFE8E8"))
                    rightView.setBackgroundColor(Color.parseColor("#FFE8E8"))
                }
            }
            // WaitOrder has no rule page, so its "more" icon is hidden.
            ivCompensateTitleMore.setVisible(data.type != TypeEnum.WaitOrder)
            // The unsuffixed icon is used only when the tab is both selected and selectable.
            // Otherwise the _red variant is shown, and AcceptOver always uses one icon.
            when (data.type) {
                TypeEnum.PioneerRider -> {
                    if (selectable && isHasRed) ivCompensateTitle.setImageResource(R.drawable.icon_tv_pioneer_rider)
                    else ivCompensateTitle.setImageResource(R.drawable.icon_tv_pioneer_rider_red)
                }
                TypeEnum.PersonDirect -> {
                    if (selectable && isHasRed) ivCompensateTitle.setImageResource(R.drawable.icon_tv_person_direc)
                    else ivCompensateTitle.setImageResource(R.drawable.icon_tv_person_direc_red)

                }
                TypeEnum.AcceptOver -> ivCompensateTitle.setImageResource(R.drawable.icon_tv_over_time)
                TypeEnum.WaitOrder -> {
                    if (isHasRed) ivCompensateTitle.setImageResource(R.drawable.icon_tv_wait_order_clicked)
                    else ivCompensateTitle.setImageResource(R.drawable.icon_tv_wait_order_unclick)
                }
            }
            // A lone tab is given wrap-content layout params, centred vertically, with 12dp left
            // padding, in place of its layout defaults.
            if (itemCount == 1) {
                val layoutParams = RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL)
                titleView.layoutParams = layoutParams
                titleView.setPaddings(left = dp2px(12f))
            }
        }
    }

    /**
     * Lists the InfoModel entries of one compensation type in the three-column grid. orderId is
     * passed on to the detail screens opened from each item.
     */
    class ContentIntroduceAdapter(val activity: AppCompatActivity, val orderId: String?) :
        BaseRecyclerAdapter<InfoModel>(activity) {
        init {
            viewTypeHelper = object : ViewTypeHelper {
                override fun getLayoutId(position: Int) = R.layout.item_order_detail_compensation_content_view
            }
        }

        override fun convert(viewHolder: RecyclerViewHolder, data: InfoModel, i: Int, position: Int) {
            val tvContent = viewHolder.itemView.findViewById<TextView>(R.id.tvContent)
            val tvInfo = viewHolder.itemView.findViewById<TextView>(R.id.tvInfo)
            val tvInfoType = viewHolder.itemView.findViewById<TextView>(R.id.tvInfoType)
            val infoView = viewHolder.itemView.findViewById<LinearLayout>(R.id.infoView)
            val ivContent = viewHolder.itemView.findViewById<ImageView>(R.id.ivContent)
            // Entries keyed "damage" hide the short info text. The label area is shown only when a
            // label exists, so it is clickable only then.
            tvInfo.setVisible(if (data.key == "damage") false else true)
            infoView.setVisible(data.label.isNullOrEmpty().not())
            tvInfoType.text = data.label
            tvInfo.text = data.info_short
            tvContent.text = data.content
            // Glide is tied to the activity, so loads follow its lifecycle.
            Glide.with(activity).load(data.icon).into(ivContent)
            infoView.onSingleClick {
                if (activity.isActivityDestroyed()) return@onSingleClick
                // The key picks the detail screen. "damage" opens DamageDetailFragment, and any
                // other key, null included, opens PersonDirectFragment.
                if (data.key == "damage") {
                    activity.showFragment(
                        DamageDetailFragment.newInstance(
                            orderId = orderId,
                            infoModel = data
                        )
                    )
                } else {
                    activity.showFragment(
                        PersonDirectFragment.newInstance(
                            orderId = orderId,
                            infoModel = data
                        )
                    )
                }
            }
        }
    }
}
