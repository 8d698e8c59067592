/*
 * Address helpers for order publishing: they search map POIs by keyword, check whether a
 * coordinate is inside the serviceable area, and turn clipboard text into a recognized address
 * with candidate locations. Clipboard text goes through smartAddressCase to the recognition
 * request. From there it goes either to a confirmation dialog (showSmartAddressDialog) or straight
 * to requestSugAddr. requestSugAddr takes candidates from the server's sug_list or, when
 * gd_degrade is 1, from requestSugAddrData's map search, and reports one, many or none through
 * separate callbacks. requestOutRange fills in a missing city by reverse geocoding before
 * checkOutRange, which picks its request from the cached account role. Results arrive through
 * callbacks when the async requests complete, not as return values.
 */
package com.solrodor.merchant.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.core.PoiItem
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseActivity
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.AddressOutRangeModel
import com.solrodor.merchant.network.netservice.AddrOutRangeCParams
import com.solrodor.merchant.network.netservice.AddrOutRangeSBParams
import com.solrodor.merchant.network.netservice.AddrOutRangeSBTask
import com.solrodor.merchant.network.netservice.AddrOutRangeTask
import com.solrodor.merchant.network.netservice.SealedResponseResultStatus
import com.solrodor.merchant.network.netservice.SmartAddressParams
import com.solrodor.merchant.network.netservice.SmartAddressTask
import com.solrodor.merchant.network.netservice.SmartAdrressModel
import com.solrodor.merchant.network.netservice.SugListModel
import com.solrodor.merchant.publishordernew.address.ReceiverAddressSugActivity
import com.solrodor.merchant.publishordernew.address.SenderAddressSugActivity
import com.solrodor.merchant.smart.SmartAddressDialogFragment
import com.solrodor.merchant.widget.SmartCaseAddressAreaView
import com.evrario.network.NetworkClient
import java.io.Serializable

/**
 * Address-type codes sent with the out-of-range check; toSugActivity matches them to open the
 * sender ("1") or receiver ("2") search screen.
 */
val OUTRANGE_ADDRESS_TYPE_SEND = "1"
val OUTRANGE_ADDRESS_TYPE_RECEIVE = "2"

//请求地址sug信息
fun requestSugAddrData(keyStr:String , city:String , context: Context, sugCallBack:(poiList:List<PoiItem>)->Unit) {
    (context as BaseActivity).showLoading()
    // The caller's context must be a BaseActivity because of the loading cast just above. The
    // query limits results to the given city and asks for up to 50 POIs in one page.
    val query = PoiSearch.Query(keyStr, "", city)
    query.cityLimit = true
    query.pageSize = 50
    val poiSearch = PoiSearch(context, query)
    poiSearch.setOnPoiSearchListener(object : PoiSearch.OnPoiSearchListener{
        override fun onPoiSearched(poiResult: PoiResult?, rCode: Int) {
            (context as BaseActivity).hideLoading()
            // A null result or null POI list, as on a search error, is reported as an empty list.
            poiResult?.pois ?: return sugCallBack.invoke(emptyList())
            // Drops POIs without coordinates, then drops the listed type codes, then keeps at most
            // the first 30. For example, 50 hits with 3 lacking coordinates and 7 of excluded
            // types leave 40, trimmed to 30.
            val mList = poiResult.pois.filter {
                it.latLonPoint != null
            }.filter {
                !(it.typeCode == "190101"
                        || it.typeCode == "190102"
                        || it.typeCode == "190103"
                        || it.typeCode == "190104"
                        || it.typeCode == "190105"
                        || it.typeCode == "190106"
                        || it.typeCode == "190107"
                        || it.typeCode == "190301")
            }
            val resultList = if (mList.size > 30) {
                mList.subList(0, 30)
            } else {
                mList
            }
            // Runs once per search, after hideLoading, with the filtered list, which may be empty.
            sugCallBack.invoke(resultList)
        }

        override fun onPoiItemSearched(poiItem: PoiItem, rCode: Int) {}
    })
    // The search is asynchronous, so this function returns at once and results arrive only through
    // onPoiSearched.
    poiSearch.searchPOIAsyn()
}

//检查地址是否在区域内
fun requestOutRange(context: Context, cityName:String , lat:String, lng:String,addressType:String, sucCallBack:()->Unit, errorCallBack:(msg:String)->Unit) {
    if (cityName.isEmpty()) {
        onStatEvent(context, StatEvent.intelligent_recognition_address_regeo)
        getCityWithLatLng(context, lat.toDoubleEx(), lng.toDoubleEx()) { _: RegeocodeResult?, city: String ->
            checkOutRange(context, city, lat, lng, addressType, sucCallBack, errorCallBack)
        }
    } else {
        checkOutRange(context, cityName, lat, lng, addressType, sucCallBack, errorCallBack)
    }
}

fun checkOutRange(
    context: Context,
    cityName: String,
    lat: String,
    lng: String,
    addressType: String,
    sucCallBack: () -> Unit,
    errorCallBack: (msg: String) -> Unit
) {
    // The role decides the check. Customers send city plus coordinates, new SB businesses send the
    // cached shop_id instead of the city, and any other role skips the server.
    if (CacheManager.isCustomer()) {
        NetworkClient.with(context).request(AddrOutRangeCParams(cityName, lng, lat, addressType), AddrOutRangeTask::class.java) {
            when (val result = it.resultStatus) {
                is SealedResponseResultStatus.Success<*> -> {
                    val model = result.guardResponse.result as AddressOutRangeModel?
                    if (model?.address_check_result == 0) {
                        val failReason = model.fail_reason
                        errorCallBack.invoke(failReason ?: "")
                    } else {
                        sucCallBack.invoke()
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    // On a request error only a toast appears and neither callback is called, so a
                    // caller waiting on one hears nothing.
                    showCenterToast(result.errMsg)
                }
            }
        }
    } else if (CacheManager.isNewSBBusiness()) {
        // Same result handling as the customer path, but the area is identified by the cached
        // shop_id rather than the city name.
        NetworkClient.with(context).request(
            AddrOutRangeSBParams(
                CacheManager.getPublishInfoModel().shop_id.toString(),
                lng,
                lat,
                addressType
            ), AddrOutRangeSBTask::class.java
        ) {
            when (val result = it.resultStatus) {
                is SealedResponseResultStatus.Success<*> -> {
                    val model = result.guardResponse.result as AddressOutRangeModel?
                    if (model?.address_check_result == 0) {
                        val failReason = model.fail_reason
                        errorCallBack.invoke(failReason ?: "")
                    } else {
                        sucCallBack.invoke()
                    }
                }
                is SealedResponseResultStatus.ResultError -> {
                    showCenterToast(result.errMsg)
                }
            }
        }
    } else {
        // Without a server check, success is reported only when a city name is present; with an
        // empty name neither callback fires.
        if (cityName.isNotEmpty()) {
            sucCallBack.invoke()
        }
    }
}

/**
 * Sends clipboard text for address recognition and routes the result by isSmartCase. With true, a
 * recognized address opens the confirmation dialog. With false, the view's button label shows
 * progress, failures produce toasts, and candidates are looked up directly.
 */
fun smartAddressCase(
    context: Context,
    clipInfo: String,
    type: Int,
    isSmartCase:Boolean = true,
    view:SmartCaseAddressAreaView? = null,
    smartDialogFragment:SmartAddressDialogFragment? = null,
    fragmentManager:FragmentManager? = null,
    dataCallBack : ((smartModel:SmartAdrressModel)->Unit)? = null,
    resultCallBack:((smartModel:SmartAdrressModel,cityName:String,poiItem:PoiItem)->Unit)? = null,
    sugFailCallback:((smartModel:SmartAdrressModel,cityName:String)->Unit)? = null,
    resultMultiDataCallBack: ((smartModel:SmartAdrressModel,cityName:String,mListData:List<PoiItem>)->Unit)? = null,
    disCallBack:(()->Unit)? = null
) {
    onStatEvent(context, StatEvent.intelligent_recognition_address_cut)
    // The label switches to the in-progress string before the request and back when it completes,
    // whatever the outcome.
    if(!isSmartCase){
        view?.setConfrimValue(getStringFromRID(R.string.string_smart_caseing))
    }
    NetworkClient.with(context).request(SmartAddressParams(clipInfo), SmartAddressTask::class.java) {
        if(!isSmartCase){
            view?.setConfrimValue(getStringFromRID(R.string.string_smart_case))
        }
        when (val result = it.resultStatus) {
            is SealedResponseResultStatus.Success<*> -> {
                val model = result.guardResponse.result
                // A result of any other type is ignored and no callback runs.
                if (model is SmartAdrressModel) {
                    // A missing or empty address counts as failure: the clip is recorded through
                    // setLastClipData and the callback returns early. Because of this early
                    // return, the branches below only run with a non-empty address.
                    if(model.identify_info?.address.isNullOrEmpty()){
                        onStatEvent(context, StatEvent.intelligent_recognition_address_cut_fail)
                        setLastClipData(type, clipInfo)
                        if(!isSmartCase){
                            showCenterToast(getStringFromRID(R.string.string_smartcase_fail))
                        }
                        return@request
                    }
                    if (isSmartCase) {
                        if(model.identify_info?.address.isNullOrEmpty().not()){
                            onStatEvent(context, StatEvent.intelligent_recognition_address_cut_success)
                            showSmartAddressDialog(
                                context,
                                model,
                                type,
                                smartDialogFragment,
                                fragmentManager,
                                dataCallBack,
                                resultCallBack,
                                sugFailCallback,
                                resultMultiDataCallBack,
                                disCallBack
                            )
                        }else{
                            onStatEvent(context, StatEvent.intelligent_recognition_address_cut_fail)
                            setLastClipData(type, clipInfo)
                        }
                            } else {
                        if (model.identify_info?.address.isNullOrEmpty()){
                            onStatEvent(context, StatEvent.intelligent_recognition_address_cut_fail)
                            showCenterToast("地址识别失败，请手动完善信息")
                            setLastClipData(type, clipInfo)
                        }else{
                            onStatEvent(context, StatEvent.intelligent_recognition_address_cut_success)
                            // Manual mode skips the dialog and goes straight to the candidate
                            // lookup.
                            requestSugAddr(context, model, resultCallBack, sugFailCallback, resultMultiDataCallBack)
                        }

                    }
                }
            }
            is SealedResponseResultStatus.ResultError -> {
                // A failed request is handled like an unrecognized address: stat event, clip
                // recorded, and a toast only in manual mode.
                onStatEvent(context, StatEvent.intelligent_recognition_address_cut_fail)
                setLastClipData(type, clipInfo)
                if(!isSmartCase){
                    showCenterToast(getStringFromRID(R.string.string_smartcase_fail))
                }
            }
        }
    }
}

/**
 * Shows the confirmation dialog for a recognized address unless it is already showing. Nothing
 * happens if fragmentManager or smartDialogFragment is null. On confirm, it passes the model to
 * dataCallBack, clears the clipboard, starts the candidate lookup, then dismisses the dialog.
 * disCallBack is handed to the dialog as is.
 */
private fun showSmartAddressDialog(
    context: Context,
    model: SmartAdrressModel,
    type: Int,
    smartDialogFragment:SmartAddressDialogFragment?,
    fragmentManager:FragmentManager?,
    dataCallBack : ((smartModel:SmartAdrressModel)->Unit)? = null,
    resultCallBack:((smartModel:SmartAdrressModel,cityName:String,poiItem:PoiItem)->Unit)? = null,
    sugFailCallback:((smartModel:SmartAdrressModel,cityName:String)->Unit)? = null,
    resultMultiDataCallBack: ((smartModel:SmartAdrressModel,cityName:String,mListData:List<PoiItem>)->Unit)? = null,
    disCallBack:(()->Unit)? = null
) {
    if (smartDialogFragment?.dialog?.isShowing == true) {
        return
    }
    fragmentManager?.let {
        smartDialogFragment?.showDialog(
            sucCallBack = {
                dataCallBack?.invoke(model)
                clearClipBoardInfo(context)
                requestSugAddr(context, model, resultCallBack, sugFailCallback, resultMultiDataCallBack)
                smartDialogFragment.dismissAllowingStateLoss()
            },
            disCallBack = disCallBack,
            smartAddressData = model,
            type = type,
            fragmentManager = fragmentManager
        )
    }
}

/**
 * Finds candidate locations for the recognized address and reports through at most one callback:
 * sugSuccessCallback for one candidate, resultMultiDataCallBack for several, sugFailCallback for
 * none.
 */
private fun requestSugAddr(
    context: Context,
    model: SmartAdrressModel,
    sugSuccessCallback:((smartModel:SmartAdrressModel,cityName:String,poiItem:PoiItem)->Unit)? = null,
    sugFailCallback:((smartModel:SmartAdrressModel,cityName:String)->Unit)? = null,
    resultMultiDataCallBack: ((smartModel:SmartAdrressModel,cityName:String,mListData:List<PoiItem>)->Unit)? = null
){
    onStatEvent(context, StatEvent.intelligent_recognition_address_sug)

    // The city falls back from the recognized city_name to the cached publish-info city for
    // suppliers, otherwise to the account city. A null result is passed on as an empty string.
    val cityName = if(model.identify_info?.city_name.isNullOrEmpty().not()){
        model.identify_info?.city_name
    }else if(CacheManager.isSupplier()){
        CacheManager.getPublishInfoModel().city_name
    }else{
        CacheManager.getAccountInfoModel().city_name ?: ""
    }

    // With gd_degrade 1 the map POI search replaces the server's sug_list. That path needs a
    // BaseActivity context, and nothing is reported when the recognized address is null.
    if(model.gd_degrade == 1){  //sug新接口降级
       model.identify_info?.address?.let { address ->
           requestSugAddrData(address, cityName ?: "", context){ poiList ->
               if(poiList.size == 1){
                   sugSuccessCallback?.invoke(model,cityName ?: "",poiList[0])
               }else if(poiList.size > 1){
                   resultMultiDataCallBack?.invoke(model,cityName ?: "",poiList)
               }else{
                   sugFailCallback?.invoke(model,cityName ?: "")
               }
           }
       }
    }else{
        //默认使用新sug接口
        val mList = model.sug_list
        // A null sug_list gives size 0 here and falls through to sugFailCallback. The !! below
        // only runs after size > 1 has shown the list is non-null.
        if(mList?.size == 1){
            sugSuccessCallback?.invoke(model,cityName ?: "",transformationModel(mList)[0])
        }else if((mList?.size ?: 0) > 1){
            resultMultiDataCallBack?.invoke(model,cityName ?: "",transformationModel(mList!!))
        }else{
            sugFailCallback?.invoke(model,cityName ?: "")
        }
    }
}

/**
 * Converts server suggestions to PoiItems. location is read as "longitude,latitude", so
 * "116.40,39.90" gives latitude 39.90 and longitude 116.40. A blank location, or one without a
 * comma, leaves the point null.
 */
fun transformationModel(sugList: List<SugListModel>): List<PoiItem> {
    return sugList.map { sugListModel ->
        var location: LatLonPoint? = null
        //地址点标注内容
        if (sugListModel.location?.isNotBlank() == true) {
            sugListModel.location?.split(",")?.let { locationSplit ->
                if (locationSplit.size > 1) {
                    location = LatLonPoint(
                        locationSplit[1].toDoubleEx(),
                        locationSplit[0].toDoubleEx()
                    ).apply {
                        latitude = locationSplit[1].toDoubleEx()
                        longitude = locationSplit[0].toDoubleEx()
                    }
                }
            }
        }
        // id, name and address fill the PoiItem's id, title and snippet arguments, in that order.
        PoiItem(sugListModel.id, location, sugListModel.name, sugListModel.address)
    }
}



/**
 * Opens an address search screen for a result. Type "1" starts SenderAddressSugActivity with the
 * trimmed address under "sugAddr" and request code 4112. Type "2" starts
 * ReceiverAddressSugActivity with the address under "addr" and code 4113. It is started from the
 * fragment when one is given, so that fragment receives the result. Any other type does nothing.
 */
fun toSugActivity(activity: Activity, model:SmartAdrressModel,city:String, type:String,isGetForMe:Boolean? = true,fragment: Fragment? = null) {
    if(type == OUTRANGE_ADDRESS_TYPE_SEND){
        val intent = Intent(activity, SenderAddressSugActivity::class.java)
        intent.putExtra("sugAddr", model.identify_info?.address?.trim())
        intent.putExtra("city", city)
        // The cast to Serializable selects the putExtra overload that accepts a nullable Boolean.
        intent.putExtra("isGetForMe",isGetForMe as Serializable?)
        activity.startActivityForResult(intent, 4112)
    }else if(type == OUTRANGE_ADDRESS_TYPE_RECEIVE){
        if (fragment != null) {
            val intent = Intent(fragment.context, ReceiverAddressSugActivity::class.java)
            intent.putExtra("addr", model.identify_info?.address?.trim())
            intent.putExtra("city", city)
            intent.putExtra("isGetForMe",isGetForMe as Serializable?)
            fragment.startActivityForResult(intent, 4113)
        } else {
            val intent = Intent(activity, ReceiverAddressSugActivity::class.java)
            intent.putExtra("addr", model.identify_info?.address?.trim())
            intent.putExtra("city", city)
            intent.putExtra("isGetForMe",isGetForMe as Serializable?)
            activity.startActivityForResult(intent, 4113)
        }
    }

}



/**
 * Maps a suggestion to an address list item, and a null input gives a default item. location is
 * split as "longitude,latitude"; a missing or unparsable part becomes -1.0, and missing names
 * become empty strings.
 */
fun smartModelToAddressModel(poiItem: SugListModel?):AddressListItemModel{
    val model = AddressListItemModel()
    if (poiItem == null) return model
    model.address = poiItem.name ?: ""
    model.snippet = poiItem.address ?: ""
    model.longitude = poiItem.location?.split(",")?.get(0)?.toDoubleOrNull() ?: -1.0
    model.latitude = poiItem.location?.split(",")?.getOrNull(1)?.toDoubleOrNull() ?: -1.0
    model.city_name = poiItem.cityname ?: ""
    return model
}

/**
 * Declared external, so its body is native code bound at runtime. It records the clip text each
 * time recognition fails above.
 */
private external fun setLastClipData(type: Int, clipInfo: String)

/**
 * These overloads take a Fragment first, so calls with a Fragment bind here rather than to the
 * Activity version above. Both are declared external as well.
 */
external fun toSugActivity(fragment: Fragment, model: SmartAdrressModel, city: String, type: String)

external fun toSugActivity(activity: Fragment, model: SmartAdrressModel, city: String, type: String , isGetForMe: Boolean? = true)
