/*
 * Collects a complaint from several input sub-views, enables the submit button once every sub-view
 * the current form type needs reports valid input, then packs the answers into JSON and sends them
 * with ComplaintAddTask. initView reads the intent extras and builds the views in order. Each
 * view's result callback writes its validity flag and values into shared fields and usually calls
 * updateConfirmButton. uploadData later reads those same fields by position, so its indexes must
 * match the order in which each view reports its list. On success it opens
 * ComplaintSuccessActivity, posts a ModifyMsgModel and finishes.
 */
package com.solrodor.merchant.complaint

import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.widget.NestedScrollView
import com.solrodor.util.InputMethodHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.MessageManager
import com.solrodor.merchant.common.StatEvent
import com.solrodor.merchant.common.getColorFromRID
import com.solrodor.merchant.common.isAllTrue
import com.solrodor.merchant.common.onStatEvent
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.toIntEx
import com.solrodor.merchant.common.toLongEx
import com.solrodor.merchant.complaint.view.ComplaintPictureInfoView
import com.solrodor.merchant.complaint.view.GoodsTypeView
import com.solrodor.merchant.complaint.view.MaterialListView
import com.solrodor.merchant.complaint.view.OtherNoteView
import com.solrodor.merchant.complaint.view.RemarkView
import com.solrodor.merchant.model.ModifyMsgModel
import com.solrodor.merchant.network.netservice.ComplaintAddTask
import com.solrodor.merchant.network.netservice.ComplaintAddTaskParms
import com.evrario.network.NetworkClient
import kotlinx.android.synthetic.main.activity_complaint_add.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * 填写投诉内容页..
 */
class ComplaintAddActivity : BaseActivity() {
    /**
     * These are kept as fields so addGoodsTypeView can attach callbacks after building the views,
     * and so onActivityResult and onDestroy can reach pictureInfoView.
     */
    private var goodsTypeView: GoodsTypeView? = null//货物名称视图
    private var materialListView: MaterialListView? = null//寄件物品材料视图
    private var remarkView: RemarkView? = null//remark视图
    private var pictureInfoView: ComplaintPictureInfoView? = null//图片视图
    /**
     * Each flag starts false and changes only in its sub-view's result callback, so the button
     * stays disabled until every required view has reported valid input.
     */
    private var goodsTypeValid = false//货物内容是否合法
    private var materialValid = false//材料数据是否合法
    private var remarkValid = false
    private var otherNoteValid = false//其他运单投诉是否合法
    private var pictureValid = false //图片是否合法
    /**
     * These hold what each sub-view last reported, and uploadData reads them by index; for
     * example, remarkList[0] and remarkList[1] become the first two task parameters.
     */
    private var remarkList = listOf<String>()
    private var goodsTypeList = listOf<String>()
    private var materialList = listOf<String>()
    private var pictureUrls = listOf<String>()
    private var otherNoteList = listOf<String>()
    private var materialItems = listOf<String>()
    private var optionalMap = mapOf<String, String>()
    /**
     * This picks the form: "0" builds OtherNoteView, while "1" and "2" build the goods-type and
     * material views. It also chooses the validity rule in updateConfirmButton and the JSON keys
     * in uploadData.
     */
    private var viewType: String = "0" //界面类型
    private var orderId: String = ""//运单号
    private var categoryId: String = ""//投诉类型id
    private var cityName: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complaint_add)
        initView()
    }

    private fun initView() {
        viewTitle.setTitle("填写投诉内容")
        // The back arrow opens the stop dialog instead of closing the page directly.
        viewTitle.setLeftClickListener({
            ComplaintDialogHelper.showComplaintStopDialog(this)
        })
        // Without a view_type extra the method returns here, leaving only the title and back
        // handler set up, with no sub-views, button text or submit listener.
        if (intent.getStringExtra("view_type").isNullOrEmpty()) return
        viewType = intent.getStringExtra("view_type") ?: ""
        materialItems = intent.getSerializableExtra("Material") as MutableList<String>
        orderId = intent.getStringExtra("order_id") ?: ""
        categoryId = intent.getStringExtra("CategoryId") ?: ""
        cityName = intent.getStringExtra("result_city_name") ?: ""
        when (viewType) {
            "0" -> {
                val otherNoteView = OtherNoteView(this)
                contentView.addView(otherNoteView)
                // The first entry of selectedList later becomes complaint_content.
                otherNoteView.setResultAction { valid, selectedList ->
                    otherNoteValid = valid
                    otherNoteList = selectedList
                    updateConfirmButton()
                }
                onStatEvent(this, StatEvent.order_complaint_note_show_other)
            }
            "1" -> {
                addGoodsTypeView()
                onStatEvent(this, StatEvent.order_complaint_note_show_damaged)
            }
            "2" -> {
                addGoodsTypeView()
                onStatEvent(this, StatEvent.order_complaint_note_show_lose)
            }
        }
        // The picture and remark views are added for every type, below the type-specific views,
        // because addView appends in call order.
        pictureInfoView = ComplaintPictureInfoView(this)
        pictureInfoView?.setBackgroundColor(getColorFromRID(R.color.white)) //白色背景
        contentView.addView(pictureInfoView)
        pictureInfoView?.setResultCallback { valid, urls ->
            pictureValid = valid
            pictureUrls = urls
            updateConfirmButton()
        }
        RemarkView(this).apply {
            remarkView = this
            contentView.addView(this)
            setResultAction { valid, content ->
                remarkValid = valid
                remarkList = content
                updateConfirmButton()
            }
        }
        confirmButton.setButtonText("提交")
        confirmButton.clickListenerAction = {
            submit()
        }

        // View.setOnScrollChangeListener needs API 23, hence the version check; any scroll hides
        // the soft keyboard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scrollView.setOnScrollChangeListener { _: NestedScrollView?, _: Int, _: Int, _: Int, _: Int ->
                InputMethodHelper.hideKeyboard(this)
            }
        }
    }

    private fun updateConfirmButton() {
        // For example, with "1", if goods, material and remark are valid but pictures are not, the
        // button is disabled; any unknown type always disables it.
        val isButtonEnable = when (viewType) {
            "0" -> isAllTrue(otherNoteValid, remarkValid, pictureValid)
            "1" -> isAllTrue(goodsTypeValid, materialValid, remarkValid, pictureValid)
            "2" -> isAllTrue(goodsTypeValid, materialValid, remarkValid, pictureValid)
            else -> false
        }
        confirmButton.setButtonEnabled(isButtonEnable)
    }

    private fun submit() {
        uploadData()
    }

    /**
     * 添加货物选择视图和寄件物品材料视图
     */
    private fun addGoodsTypeView() {
        // This is only called for "1" and "2", so the toInt conversion gets a numeric string.
        GoodsTypeView(viewType.toInt(), this).also {
            goodsTypeView = it
            contentView.addView(it)
        }
        MaterialListView(viewType.toInt(), this).also {
            materialListView = it
            // setData runs before addView and feeds in the items passed through the Material
            // extra.
            materialListView?.setData(materialItems)
            contentView.addView(it)
        }
        // The map carries the optional brand and feature values that uploadData reads with an
        // empty-string fallback.
        goodsTypeView?.setResultAction { valid, selectedList, map ->
            goodsTypeValid = valid
            goodsTypeList = selectedList
            optionalMap = map
            updateConfirmButton()
        }
        materialListView?.setResultAction { valid, selectedList ->
            materialValid = valid
            materialList = selectedList
            updateConfirmButton()
        }
    }

    /**
     * Every result is forwarded unfiltered to the picture view.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        pictureInfoView?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        // The picture items are reset before the base class tears the activity down.
        pictureInfoView?.resetPictureItems()
        super.onDestroy()
    }

    /**
     * 上传投诉数据
     */
    private fun uploadData() {
        // Customer accounts send "3"; otherwise isSB or isCE gives "4", and any other account
        // gives "1".
        val userType = if (CacheManager.isCustomer()) "3" else {
            if (CacheManager.isSB() || CacheManager.isCE()) "4" else "1"
        }
        // The type-specific fields are packed into one JSON string, which is sent as the last task
        // parameter.
        var optionalData = ""
        JSONObject().apply {
            when (viewType) {
                "0" -> {
                    put("complaint_content", otherNoteList.firstOrNull())//其他运单问题的内容
                    putOpt("pic_urls", JSONArray(pictureUrls))
                    onStatEvent(this@ComplaintAddActivity, StatEvent.order_complaint_note_click_other)
                }
                "1" -> {
                    putOpt("pic_urls", JSONArray(pictureUrls))
                    put("damage_goods", goodsTypeList.getOrNull(0))//名称
                    put("damage_number", goodsTypeList.getOrNull(1)?.toLongEx())//数字
                    // The amount is parsed to a Long and multiplied by 100, so "35" becomes 3500;
                    // a missing entry leaves null.
                    put("damage_amount", goodsTypeList.getOrNull(2)?.toLongEx()?.times(100))//数字
                    put("damage_brand", optionalMap["brand"] ?: "")//品牌 非必填
                    put("outer_material", materialList.getOrNull(0))//包装材料
                    // The three flags that follow are read from materialList positions 1 to 3 and
                    // converted to Int.
                    put("is_outer_damage", materialList.getOrNull(1)?.toIntEx())//外包装是否损坏
                    put("is_fillers", materialList.getOrNull(2)?.toIntEx())//内填充物
                    put("is_inspection", materialList.getOrNull(3)?.toIntEx())
                    onStatEvent(this@ComplaintAddActivity, StatEvent.order_complaint_note_click_damaged)
                }
                "2" -> {
                    putOpt("pic_urls", JSONArray(pictureUrls))
                    // A first goods entry equal to 1 selects the first loss_situation string; any
                    // other value or a missing entry selects the second.
                    val isLoseAll = goodsTypeList.firstOrNull()?.toIntEx() == 1
                    if (isLoseAll) put("loss_situation", "全部遗失") else put("loss_situation", "部分遗失")
                    // Because index 0 holds the loss situation, the name, count and amount shift
                    // one place compared with the damaged form.
                    put("loss_goods", goodsTypeList.getOrNull(1))//名称
                    put("loss_number", goodsTypeList.getOrNull(2)?.toLongEx())//数字
                    // This uses the same conversion as damage_amount: "12" becomes 1200.
                    put("loss_amount", goodsTypeList.getOrNull(3)?.toLongEx()?.times(100))//数字 转换金额元--分
                    put("loss_brand", optionalMap["brand"] ?: "")//品牌 非必填
                    put("loss_feature", optionalMap["feature"] ?: "")//特征 非必填
                    put("outer_material", materialList.getOrNull(0))//包装材料
                    put("outer_feature", materialList.getOrNull(1))//包装特征
                    put("is_inspection", materialList.getOrNull(2)?.toIntEx())
                    onStatEvent(this@ComplaintAddActivity, StatEvent.order_complaint_note_click_lose)
                }
            }
        }.run {
            optionalData = this.toString()
        }
        // The request runs inside launchCoroutine. An errno other than 0, or a null model when
        // there is no reply, shows errmsg or the default text in a toast and keeps the page open.
        lifecycleScope.launch {
            val task = NetworkClient.with(this@ComplaintAddActivity).awaitRequest(ComplaintAddTaskParms(
                remarkList.first(),
                remarkList[1],
                viewType,
                categoryId,
                userType,
                orderId,
                CacheManager.getAccountInfoModel().user_id ?: "",
                cityName,
                optionalData
            ), ComplaintAddTask::class.java)
            val model = task.response?.result
            if (model?.errno != 0) {
                showCenterToast(model?.errmsg ?: "上传失败")
                return@launch
            }
            val context: Context = this@ComplaintAddActivity
            val successIntent = Intent(this@ComplaintAddActivity, ComplaintSuccessActivity::class.java)
            if (context !is Activity) {
                successIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(successIntent)
            // After a successful submit, ModifyMsgModel(true) is posted to message listeners, and
            // then this page finishes.
            MessageManager.post(ModifyMsgModel(true))
            this@ComplaintAddActivity.finish()
        }
    }
}
