/*
 * Lets the user pick a daily count threshold for password-free small payments from a three-column
 * grid, then passes the chosen countId to WalletInputPwdActivity. onCreate builds the grid and
 * seeds selectedCountId from cached account info, wires the buttons, and then loads the list. The
 * load callback marks the selected item and refreshes the adapter. The companion's fromType, set
 * by start before launch, picks the open or update path, and results with resultCode 200 are
 * relayed back to the caller before the screen closes without animation.
 */
package com.solrodor.merchant.wallet

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.model.NumListModel
import com.solrodor.merchant.network.netservice.PayFreeNumListTask
import com.solrodor.merchant.network.netservice.PayFreeNumListTaskKaData
import com.solrodor.merchant.network.netservice.PayFreeNumListTaskXbData
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.wallet.adapter.PayCountAdapter
import com.evrario.network.NetworkClient
import com.solrodor.merchant.ext.onSingleClick

class SmallExemptionCountActivity : BaseActivity() {
    companion object {
        /**
         * Shared by every instance and read on confirm, so start must assign it before launching;
         * it defaults to TYPEOPEN.
         */
        var fromType = TypeFrom.TYPEOPEN

        fun start(activity: Activity, type: TypeFrom) {
            fromType = type
            // Request code 530 lets the caller receive the "openPwd" or "updateCount" extra this
            // screen passes back.
            activity.startActivityForResult(Intent(activity, SmallExemptionCountActivity::class.java), 530)
        }

    }

    /**
     * Only resultCode 200 is handled: for request 308 or 342, a true "openPwd" or "updateCount"
     * flag is copied into a new result with code 200 and the screen closes. Any other code, or a
     * false or missing flag, leaves the screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == 200){
            when(requestCode){
                308 -> {
                    if (data?.getBooleanExtra("openPwd",false) == true){
                        val intent = Intent()
                        intent.putExtra("openPwd", true)
                        setResult(200,intent)
                        finish()
                        overridePendingTransition(0,0)
                    }
                }
                342 -> {
                    if (data?.getBooleanExtra("updateCount",false) == true){
                        val intent = Intent()
                        intent.putExtra("updateCount", true)
                        setResult(200,intent)
                        finish()
                        overridePendingTransition(0,0)
                    }
                }
            }
        }
    }


    /**
     * Assigned only by a successful load, so updateSelection can run only after that.
     */
    lateinit var numModel: NumListModel
    lateinit var adapter: PayCountAdapter
    /**
     * Empty means no choice yet; it is filled in initView, by updateSelection or by a tap on an
     * item.
     */
    var selectedCountId = ""
    enum class TypeFrom{
        TYPEOPEN,TYPEUPDATE//开通免密   和修改笔数
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_small_exemption_count)
        initView()
        initActions()
        loadPayNumList()
    }

    private fun loadPayNumList() {
        showLoading()
        // Because the declared type is the Xb data, the Ka data must be a subtype of it;
        // CacheManager.isNewSBBusiness() decides which one is sent.
        val queryParam: PayFreeNumListTaskXbData =
            if (CacheManager.isNewSBBusiness()) PayFreeNumListTaskXbData()
            else PayFreeNumListTaskKaData()



        NetworkClient.with(this).request(queryParam, PayFreeNumListTask::class.java) {
            hideLoading()
            // Only Success and ResultError are handled; any other status just ends the loading
            // state.
            when (val resultStatus = it.resultStatus) {
                is SealedResponseResultStatus.Success<*> -> {
                    numModel = (resultStatus.guardResponse.result!! as NumListModel)
                    updateSelection()
                }
                is SealedResponseResultStatus.ResultError<*> -> {
                    showCenterToast(resultStatus.errMsg)
                }
            }
        }
    }


    /**
     * With no prior choice, index 0 is marked and its countId adopted; otherwise only the matching
     * countId is marked. Example: cached "b" in a, b, c marks b and shows b's num. If nothing
     * matches, nothing is marked and the description keeps its text.
     */
    private fun updateSelection(){
        numModel.numList?.also {
            it.forEachIndexed { index, payCountDayModel ->
                if (selectedCountId.isEmpty()){
                    if (index == 0){
                        payCountDayModel.isSel = true
                        selectedCountId = payCountDayModel.countId?:""
                        findViewById<TextView>(R.id.tv_smallexe_count_desc).text = "支付笔数每天小于等于${payCountDayModel.num}笔时无需输入密码"
                    }
                }else {
                    if (payCountDayModel.countId == selectedCountId){
                        payCountDayModel.isSel = true
                        findViewById<TextView>(R.id.tv_smallexe_count_desc).text = "支付笔数每天小于等于${payCountDayModel.num}笔时无需输入密码"
                    }
                }
            }
            adapter.setData(it)
            adapter.refresh(it)
        }
    }

    private fun initActions(){
        findViewById<ImageView>(R.id.iv_base_title_left_img).setOnClickListener {
            finish()
        }

        // In TYPEUPDATE, picking the count already stored on the account just closes the screen,
        // since there is nothing to change.
        findViewById<TextView>(R.id.tv_smallexe_count_confirm).onSingleClick {
            when(fromType){
                TypeFrom.TYPEOPEN -> {
                    WalletInputPwdActivity.startOpenNoPwdForResult(this,selectedCountId)
                }
                TypeFrom.TYPEUPDATE -> {
                    if (CacheManager.getAccountInfoModel().open_nopwd_num?.countId == selectedCountId)
                        finish()
                    else{
                        WalletInputPwdActivity.startUpdateCountForResult(this,selectedCountId)
                    }
                }
                else -> {}
            }
        }
    }

    private fun initView() {
        // A tapped item's null countId becomes "", and the description shows that item's num.
        adapter = PayCountAdapter(this){
            selectedCountId = it.countId?:""
            findViewById<TextView>(R.id.tv_smallexe_count_desc).text = "支付笔数每天小于等于${it.num}笔时无需输入密码"
        }
        findViewById<RecyclerView>(R.id.rv_smallexe_count_content).layoutManager = GridLayoutManager(this,3)
        // Uses 3 columns to match the GridLayoutManager span.
        findViewById<RecyclerView>(R.id.rv_smallexe_count_content).addItemDecoration(GridSpacingItemDecoration(20,20,3))
        findViewById<RecyclerView>(R.id.rv_smallexe_count_content).adapter = adapter

        // Runs before loadPayNumList in onCreate, so updateSelection marks the account's current
        // count rather than the first item.
        selectedCountId = CacheManager.getAccountInfoModel().open_nopwd_num?.countId?:""
    }



    /**
     * Every cell gets verticalSpace below it, and every cell except those in the first column gets
     * horizontalSpace on its left.
     */
    class GridSpacingItemDecoration(
        private val verticalSpace: Int,
        private val horizontalSpace: Int,
        private val spanCount: Int
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.bottom = verticalSpace
            val position = parent.getChildAdapterPosition(view)
            // With spanCount 3, positions 0, 3 and 6 get left 0, while positions 1, 2, 4 and 5 get
            // 20.
            if (position % spanCount == 0){
                outRect.left = 0
            }else{
                outRect.left = horizontalSpace
            }
        }
    }
}
