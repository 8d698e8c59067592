/*
 * Pays a wallet order or tip, then builds the prompt dialogs that go with wallet payment.
 * kaPayOrder reads device flags from CacheManager and picks one of three routes: a signed
 * password-free request, a prompt offering to turn on password-free pay, or the password entry
 * screen. A null result or a ResultError from the signed request falls back to the password
 * screen. The dialog helpers take nullable callbacks and run them after dismissing, and
 * showAbnormalInfo picks one of them from an abnormal-info code and cached account flags.
 */
package com.solrodor.merchant.common

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.solrodor.commonui.dialog.CommonDialog
import com.solrodor.merchant.R
import com.solrodor.merchant.model.PayUrlModel
import com.solrodor.merchant.model.PublishAbnorMalInfo
import com.solrodor.merchant.model.WalletPayTypeKA
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.rxservices.WalletOrderPayKATask
import com.solrodor.merchant.network.rxservices.WalletOrderPayKaTaskData
import com.solrodor.merchant.wallet.WalletChargeCardActivity
import com.solrodor.merchant.wallet.WalletInputPwdActivity
import com.solrodor.merchant.wallet.pay.NoPwd
import com.solrodor.merchant.wallet.pay.OrderNo
import com.solrodor.merchant.wallet.pay.Pwd
import com.evrario.lib.nxdesign.dialog.ButtonStyle
import com.evrario.lib.nxdesign.dialog.DialogBuilder
import com.evrario.lib.nxdesign.dialog.DialogButton
import com.evrario.network.NetworkClient

/**
 * The checks run in order: a device with password-free pay already on pays at once, a device that
 * can turn it on gets a prompt, and any other device opens the password screen with the NoPwd
 * type. For example, with hasOpen false and canOpen true the prompt is shown. Of these routes,
 * only the password-free one receives paySucCallBack.
 */
fun kaPayOrder(activity:FragmentActivity,processID:String,tipID:String,shopId:String,needDelay:Boolean = false,paySucCallBack:(String)->Unit) {
    if (CacheManager.getDeviceHasOpenFreePay()){
        kaOrderPayFreePwd(activity,processID,tipID,shopId,needDelay,paySucCallBack)
    }else if (CacheManager.getDeviceCanOpenFreePay()){
        // The first lambda is passed as disCallBack and the second as confirmCallBack, so the
        // second one handles the accepting path.
        showOpenNoPwdPay(activity,{
            kaOrderPayWithPwd(activity,processID,tipID,"",NoPwd().payType(),shopId,needDelay)
        },{
            // When isRoot() is true, the NoPwd type is kept and the root tip is shown. Otherwise
            // the Pwd type is used with the free-order tip text.
            if (isRoot()){
                kaOrderPayWithPwd(activity,processID,tipID,activity.getString(R.string.string_device_root_tip),NoPwd().payType(),shopId,needDelay)
            }else{
                kaOrderPayWithPwd(activity,processID,tipID,activity.getString(R.string.string_pwd_for_freeorder),Pwd().payType(),shopId,needDelay)
            }
        })
    }else{
        kaOrderPayWithPwd(activity,processID,tipID,"",NoPwd().payType(),shopId,needDelay)
    }
}

private fun kaOrderPayFreePwd(activity: FragmentActivity,processID: String,tipID: String,shopId: String,needDelay: Boolean,paySucCallBack: (String) -> Unit){
    // sign the request data with the cached RSA private key
    val auth_token = if (CacheManager.getAuthToken().isNullOrEmpty()) "" else CacheManager.getAuthToken()
    // One timestamp value goes both into the signed data and into the request's timestamp field,
    // so the two must match.
    val random_token = System.currentTimeMillis()
    // An empty tipID selects OrderPay and any other value selects TipPay. The shop id that is
    // signed and sent comes from the cached publish info model.
    val date = RSAUtils.prePareData("",processID,tipID,if (tipID.isEmpty()) WalletPayTypeKA.OrderPay.value else WalletPayTypeKA.TipPay.value,CacheManager.getPublishInfoModel().shop_id.toString(),auth_token,"app",random_token.toString())
    val prikey = if (CacheManager.getPriKey().isNullOrEmpty()) "" else CacheManager.getPriKey()
    // When no private key is cached, the sign field is sent as an empty string.
    val sign = if (prikey.isEmpty()) "" else RSAUtils.sign(date, RSAUtils.getPrivateKey(prikey))

    // pay_type is always OrderPay, while process_type follows the same tipID rule used in the
    // signed data.
    NetworkClient.with(activity).request(WalletOrderPayKaTaskData(
        process_id = processID,timestamp = random_token.toString(),wallet_pwd = "",paypubkey = "",pay_type = WalletPayTypeKA.OrderPay.value,shop_id = CacheManager.getPublishInfoModel().shop_id.toString(),
        tip_id = tipID,process_type = if (tipID.isEmpty()) WalletPayTypeKA.OrderPay.value else WalletPayTypeKA.TipPay.value,
        sign = sign
    ), WalletOrderPayKATask::class.java){
        // Only Success and ResultError are handled, and every other status does nothing.
        when(val status = it.resultStatus) {
            is SealedResponseResultStatus.Success -> {
                val model = status.guardResponse.result
                // A success with no result shows the error message, or an empty string, and then
                // falls back to the password screen.
                if (model == null) {
                    showCenterToast(status.guardResponse.errmsg ?: "")
                    kaOrderPayWithPwd(activity,processID,tipID,"",NoPwd().payType(),shopId,needDelay)
                } else {
                    // Any is_success value other than 1 goes to dofailRequest, and the success
                    // callback is not run.
                    if (model.is_success != 1){
                        dofailRequest(activity,processID,model,shopId,needDelay)
                    }else{
                        showCenterToast(status.guardResponse.errmsg ?: "")
                        // With needDelay set, doAfterDelay defers the callback. In both branches
                        // the callback gets model.tip, or an empty string when it is null.
                        if (needDelay){
                            doAfterDelay({
                                paySucCallBack.invoke(model.tip ?: "")
                            })
                        }else{
                            paySucCallBack.invoke(model.tip ?: "")
                        }
                    }
                }
            }
            is SealedResponseResultStatus.ResultError -> {
                // A ResultError shows its message and then falls back to the password screen.
                showCenterToast(status.errMsg)
                kaOrderPayWithPwd(activity,processID,tipID,"",NoPwd().payType(),shopId,needDelay)
            }
            else -> {}
        }
    }
}

private fun dofailRequest(activity: Activity, processID: String, model: PayUrlModel, shopId: String, needDelay: Boolean) {

}

/**
 * Forwards to WalletInputPwdActivity.startPayForResult with an empty string third, and with tipStr
 * and payType placed before tipID, so the argument order differs from this signature.
 */
fun kaOrderPayWithPwd(activity: Activity, processID: String, tipID: String, tipStr: String, payType: Int,shopId: String,needDelay: Boolean = false) {
    WalletInputPwdActivity.startPayForResult(activity, processID, "", tipStr, payType, tipID, shopId, needDelay)
}

/**
 * A one-button dialog whose button dismisses it and then runs the optional callback.
 */
private fun showTipMoneyCantCahrgeDialog(s:String,activity: FragmentActivity,disCallBack:(()-> Unit)? = null){

    DialogBuilder.create(activity)
        .setMessage(s)
        .addButton(DialogButton("我知道了",ButtonStyle.Normal){
            it.dismiss()
            disCallBack?.invoke()
        })
        .build()
        .show()
}

/**
 * A private two-button form used by showAbnormalInfo: the Normal button runs disCallBack and the
 * Primary button runs confirmCallBack, each after dismissing.
 */
private fun showTipMoneyDialog(s:String, activity: FragmentActivity, disCallBack:(()-> Unit)? = null, confirmCallBack:(()-> Unit)? = null){

    DialogBuilder.create(activity)
        .setMessage(s)
        .addButton(DialogButton("取消",ButtonStyle.Normal){
            it.dismiss()
            disCallBack?.invoke()
        })
        .addButton(DialogButton("立即充值",ButtonStyle.Primary){
            it.dismiss()
            confirmCallBack?.invoke()
        })
        .build()
        .show()
}


/**
 * A public form with a fixed action: the Primary button opens WalletChargeCardActivity.
 */
fun showTipMoneyDialog(s:String,activity: FragmentActivity){
    DialogBuilder.create(activity)
        .setMessage(s)
        .addButton(DialogButton("取消",ButtonStyle.Normal){
            it.dismiss()
        })
        .addButton(DialogButton("立即充值",ButtonStyle.Primary){
            it.dismiss()
            WalletChargeCardActivity.start(activity)
        })
        .build()
        .show()
}

fun showOpenNoPwdPay(context:Context,disCallBack:()->Unit,confirmCallBack:()->Unit){
    // The message fills in the limit price and the count from the cached account info model each
    // time the dialog is built.
    CommonDialog.create(context,
        "是否在此设备上开启免密支付", "当前账号已在其他设备上开启储值卡免密支付，金额小于等于${CacheManager.getAccountInfoModel().nopwd_limit_price}元，笔数小于等于${CacheManager.getAccountInfoModel().open_nopwd_num?.num}时无需密码",
        "立即开启", R.color.color_main_theme,"再想想",object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                confirmCallBack.invoke()
            }
        }, object : DialogInterface.OnClickListener{
            override fun onClick(dialog: DialogInterface?, which: Int) {
                disCallBack.invoke()
            }
        }).show()

    // The flag is set right after show() returns, before either button is pressed, so it records
    // that the prompt was shown and not which button was chosen.
    CacheManager.setHasShowOpenNoPwdPop(true)
}



fun showAbnormalInfo(model: PublishAbnorMalInfo, activity: FragmentActivity,cantSetPwdCallBack:(()->Unit)? = null, pwdSetCallBack:(()->Unit)? = null, disCallBack:(()->Unit)? = null, confirmCallBack:(()->Unit)? = null){
    // Codes other than the two handled here show no dialog.
    when(model.code){
        PublishAbnorMalInfo.ABNORMAL_CODE_NOPWD -> {
            // A non-supplier, or a supplier whose account has is_recharge equal to 1, gets the
            // set-password dialog. A supplier with any other is_recharge value gets the cannot-set
            // dialog.
            if (!CacheManager.isSupplier() || CacheManager.getAccountInfoModel().is_recharge == 1){
                showSetPwdDialog(activity,model.msg ?: "",pwdSetCallBack)
            }else{
                showCantSetPwdDialog(activity,cantSetPwdCallBack)
            }
        }
        PublishAbnorMalInfo.ABNORMAL_CODE_MONEY_NOT_ENOUGH -> {
            // A rechargeable account gets the recharge prompt with both callbacks. Otherwise the
            // dismiss-only dialog shows a supplier or non-supplier resource string and runs only
            // disCallBack.
            if (CacheManager.getAccountInfoModel().is_recharge == 1){
                showTipMoneyDialog(model.msg ?: "",activity,disCallBack,confirmCallBack)
            }else{
                if(CacheManager.isSupplier()) {
                    showTipMoneyCantCahrgeDialog(activity.getString(R.string.string_cant_charge_tip_supplier),activity,disCallBack)
                }else {
                    showTipMoneyCantCahrgeDialog(activity.getString(R.string.string_cant_charge_tip),activity,disCallBack)
                }
            }
        }
    }
}

/**
 * Has only a Primary button, so the dialog offers no plain dismiss option, and it runs
 * pwdSetCallback after dismissing.
 */
private fun showSetPwdDialog(activity: FragmentActivity,s:String, pwdSetCallback:(()-> Unit)? = null){
    DialogBuilder.create(activity)
        .setMessage(s)
        .addButton(DialogButton("去设置",ButtonStyle.Primary){
            it.dismiss()
            pwdSetCallback?.invoke()
        })
        .build()
        .show()
}

/**
 * Both the message and the button label come from string resources.
 */
private fun showCantSetPwdDialog(activity: FragmentActivity, cantSetPwdCallBack:(()-> Unit)? = null){
    DialogBuilder.create(activity)
        .setMessage(activity.getString(R.string.string_cant_set_pwd_tip))
        .addButton(DialogButton(activity.getString(R.string.string_i_know),ButtonStyle.Normal){
            it.dismiss()
            cantSetPwdCallBack?.invoke()
        })
        .build()
        .show()
}
