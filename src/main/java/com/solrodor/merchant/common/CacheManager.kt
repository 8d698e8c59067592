package com.solrodor.merchant.common

import com.google.gson.Gson
import com.solrodor.merchant.mainpagenew.view.CustomerAddressInfoView
import com.solrodor.merchant.model.AccountInfoModel
import com.solrodor.merchant.model.BasicRegisterInfo
import com.solrodor.merchant.model.BusinessRegisterInfo
import com.solrodor.merchant.model.CommonInformShowModel
import com.solrodor.merchant.model.EnterpriseConfigModel
import com.solrodor.merchant.model.LogisticRegisterInfo
import com.solrodor.merchant.model.PayTypeModel
import com.solrodor.merchant.model.ProvinceCityAreaModel
import com.solrodor.merchant.model.PublishInfoModel
import com.solrodor.merchant.model.ShopSelectItemModel
import com.solrodor.merchant.model.ShopSelectListModel
import com.solrodor.merchant.orderdetail.operation.OperationItem
import java.util.Date

object CacheManager {
    /**
     * One shared Gson instance; some getters below create their own instead, with the same parsing
     * result.
     */
    private val gson = Gson()
    /**
     * Starts true, matching an empty selection which shopSelectedArrayString treats as all shops.
     */
    private var isShopSelectedAll = true
    private var publishInfoModel = PublishInfoModel()
    private var currentProcessId = ""
    private var orderId = ""
    private var session_id = ""
    /**
     * Default service type until set otherwise; kept in memory only.
     */
    private var serviceType = CustomerAddressInfoView.TypeEnum.Give
    private var canNotSetFreePayCount = false
    private var directDeliveryTips = 0
    private var isUploadDeviceInfo = false
    private var isXbAgreeInsuranceProtocol = false
    private var registerLogin = false

    external fun isShowExtTip(): Boolean
    external fun setShowExtTip(value: Boolean)

    external fun getTipShow(): Boolean
    external fun setTipShow(value: Boolean)

    external fun getNewTipShow(): Int
    external fun setNewTipShow(value: Int)

    external fun isNewSBBusiness(): Boolean

    /**
     *是否C超
     */
    external fun isCustomerSuperC(): Boolean
    external fun getNewTipShowC(): Boolean
    external fun setNewTipShowC(value: Boolean)
    //是否展示过"开启新客免密下单引导"
    external fun getHasShowOpenNoPwdPop(): Boolean
    external fun setHasShowOpenNoPwdPop(value: Boolean)

    external fun isPrintTipShow(): Boolean
    external fun setPrintTipShow(value: Boolean)

    /**
     * 是否控制过，[开启/关闭通知提醒]
     */
    external fun isNotifyShow(): Boolean
    external fun setNotifyShow(value: Boolean)

    external fun isXbNotifyShow(): Int
    external fun setXbNotifyShow(value: Int)

    external fun getHasShowIndividualTip(): Boolean
    external fun setHasShowIndividualTip(value: Boolean)

    external fun getHasShowModifyInfoTips(): Int
    external fun setHasShowModifyInfoTips(value: Int)

    external fun isSetGuideShow(): Int
    external fun setSetGuideShow(value: Int)

    external fun isUploadDeviceInfo(): Boolean
    external fun setUploadDeviceInfo(value: Boolean)

    external fun isXbAgreeInsuranceProtocol(): Boolean
    external fun setXbAgreeInsuranceProtocol(value: Boolean)

    external fun getHasShowPrePublishGuid(): Boolean
    external fun setHasShowPrePublishGuid(value: Boolean)


    external fun getHasAgreePrivacyProtocol(): Boolean
    external fun setHasAgreePrivacyProtocol(value: Boolean)


    /**
     *是否已经登录
     */
    external fun getRegisterLogin(): Boolean
    external fun setRegisterLogin(registerLogin: Boolean)
    /**
     * 用于判断余额不足弹框的弹出时间
     */
    external fun getMoneyNotEnoughDialogShowTime(): Long
    external fun setMoneyNotEnoughDialogShowTime(value: Long)
    // 签收照片开启关闭关闭拍照补录引导是否已经展示
    external fun isShowPhotoGuide(): Int
    external fun setShowPhotoGuide(value: Int)

    external fun getShowMonthCardUpdate(): Int
    external fun setShowMonthCardUpdate(value: Int)

    external fun getShowMonthCardTime(): Long
    external fun setShowMonthCardTime(value: Long)

    // 云仓存货是否已经展示过
    external fun getHasShowStockUpTips(): Boolean
    external fun setHasShowStockUpTips(value: Boolean)

    external fun getHasShowStockUpGuid(): Boolean
    external fun setHasShowStockUpGuid(value: Boolean)

    // 云仓存货-是否显示定位城市tips Bool
    private var hasShowLocateCityTip =false
    external fun getHasShowLocateCityTip(): Boolean
    external fun setHasShowLocateCityTip(value: Boolean)
     // 云仓存货-是否显示指定城市地图  Bool
    external fun getHasShowMapTip(): Boolean
    external fun setHasShowMapTip(value: Boolean)
    // 云仓存货-更改选择地址tips Bool
    external fun getHasClickCxAddressTip(): Boolean
    external fun setHasClickCxAddressTip(value: Boolean)

    external fun getHasShowWaitReceipt(): Boolean
    external fun setHasShowWaitReceipt(value: Boolean)

    var logisticList: List<LogisticRegisterInfo> = arrayListOf()
    //是否进入收货地址中心
    private var isFromAddress = false
    external fun isFromAddress(): Boolean
    external fun setFromAddress(value: Boolean)
    //是否修改过物流类型
    private var isLogisticTypeChange = false
    external fun isLogisticTypeChange(): Boolean
    external fun setLogisticTypeChange(value: Boolean)
    private var isOneClickShowing=false
    external fun isOneClickShowing(): Boolean
    external fun setOneClickShowing(value: Boolean)
    private var provinceCityAreaModelRoot: ProvinceCityAreaModel?=null
    /**
     * Held only in memory, so this is null after process restart until set again.
     */
    fun getProvinceCityAreaModelRoot(): ProvinceCityAreaModel? = provinceCityAreaModelRoot
    external fun setProvinceCityAreaModelRoot(value: ProvinceCityAreaModel?)

    fun getOldDynamicMd5Key(): String = sharedPreferenceHelper.getString("oldDynamicMd5Key", "")
    external fun setOldDynamicMd5Key(value:String)

    fun getOldDynamicMd5KeyXb(): String = sharedPreferenceHelper.getString("oldDynamicMd5KeyXb", "")
    external fun setOldDynamicMd5KeyXb(value:String)

    fun getFlashImgUrl(): String = sharedPreferenceHelper.getString("flashImg", "")
    external fun setFlashImgUrl(value: String)

    fun getFlashLinkUrl(): String = sharedPreferenceHelper.getString("splash_link_url", "")
    external fun setFlashLinkUrl(value: String)

    fun getCurrentDay(): String = sharedPreferenceHelper.getString("currentDay", "")
    external fun setCurrentDay(value: String)

    fun getIconPubOrder(): String = sharedPreferenceHelper.getString("iconPubOrder", "")
    external fun setIconPubOrder(value: String)

    fun getColorTvpubOrder(): String = sharedPreferenceHelper.getString("colorTvpubOrder", "")
    external fun setColorTvpubOrder(value: String)

    fun getIconOrderSource(): String = sharedPreferenceHelper.getString("iconOrderSource", "")
    external fun setIconOrderSource(value: String)

    external fun setIconPersonDirect(value: String)
    fun getIconPersonDirect(): String = sharedPreferenceHelper.getString("icon_person_direct", "")

    fun getIconVehicle(): String = sharedPreferenceHelper.getString("icon_vehicle", "")
    external fun setIconVehicle(value: String)

    fun getIconGoodsInfo(): String = sharedPreferenceHelper.getString("iconGoodsInfo", "")
    external fun setIconGoodsInfo(value: String)

    fun getIconWishTime(): String = sharedPreferenceHelper.getString("iconWishTime", "")
    external fun setIconWishTime(value: String)

    fun getIconPayType(): String = sharedPreferenceHelper.getString("iconPayType", "")
    external fun setIconPayType(value: String)

    fun getIconCoupon(): String = sharedPreferenceHelper.getString("iconCoupon", "")
    external fun setIconCoupon(value: String)

    fun getIconInsure(): String = sharedPreferenceHelper.getString("iconInsure", "")
    external fun setIconInsure(value: String)

    fun getIconOrderValue(): String = sharedPreferenceHelper.getString("iconOrderValue", "")
    external fun setIconOrderValue(value: String)

    fun getIconDeclaredValue(): String = sharedPreferenceHelper.getString("iconDeclaredValue", "")
    external fun setIconDeclaredValue(value: String)

    fun getIconCollectMoney(): String = sharedPreferenceHelper.getString("iconCollectMoney", "")
    external fun setIconCollectMoney(value: String)

    fun getIconNotes(): String = sharedPreferenceHelper.getString("iconNotes", "")
    external fun setIconNotes(value: String)

    fun getIconSmsCode(): String = sharedPreferenceHelper.getString("iconSmsCode", "")
    external fun setIconSmsCode(value: String)

    fun getIconPrepareTime(): String = sharedPreferenceHelper.getString("iconPrepareTime", "")
    external fun setIconPrepareTime(value: String)

    fun getIconPosReceiver(): String = sharedPreferenceHelper.getString("iconPosReceiver", "")
    external fun setIconPosReceiver(value: String)

    fun getIconPosSender(): String = sharedPreferenceHelper.getString("iconPosSender", "")
    external fun setIconPosSender(value: String)

    fun getIconPosLocation(): String = sharedPreferenceHelper.getString("iconPosLocation", "")
    external fun setIconPosLocation(value: String)

    fun getIconTip(): String = sharedPreferenceHelper.getString("iconTip", "")
    external fun setIconTip(value: String)

    fun getIconRedEnvelope(): String = sharedPreferenceHelper.getString("iconRedEnvelope", "")
    external fun setIconRedEnvelope(value: String)

    fun getAgreePrivacyTime(): String = sharedPreferenceHelper.getString("agreePrivacyTime", "")
    external fun setAgreePrivacyTime(value: String)

    fun getPrivilegeOutdate(): String = sharedPreferenceHelper.getString("privilegeOutdate", "")
    external fun setPrivilegeOutdate(value: String)

    external fun setOneClickPushOrder(value: Boolean)
    external fun isOneClickPushOrder(): Boolean

    external fun getDirectDeliveryTips(): Int
    external fun setDirectDeliveryTips(value: Int)

    external fun isDevelopShowInt(): Int
    external fun setDevelopShowInt(value: Int)

    // 外卖语音提示配置
    external fun isVoiceOrderTimeOutOpen(): Boolean
    external fun setVoiceOrderTimeOutOpen(value: Boolean)

    external fun isVoiceDeliveryTimeOutOpen(): Boolean
    external fun setVoiceDeliveryTimeOutOpen(value: Boolean)

    external fun isVoiceOrderCancelOpen(): Boolean
    external fun setVoiceOrderCancelOpen(value: Boolean)

    external fun isVoiceRiderReceiveOpen(): Boolean
    external fun setVoiceRiderReceiveOpen(value: Boolean)

    /**
     * The default "md5" is a non-empty placeholder, so a stored-hash comparison with a freshly
     * computed hash differs on first run.
     */
    fun getShopSelectModelMD5(): String = sharedPreferenceHelper.getString("shopSelectModelMD5", "md5")
    external fun setShopSelectModelMD5(value: String)

    fun getShopSelectModel(): ShopSelectListModel {
        val str = sharedPreferenceHelper.getString("shopSelectModel", "")
        // A missing or empty stored string gives an empty ShopSelectListModel rather than null, so
        // callers never need a null check here.
        return if (str.isEmpty()) {
            ShopSelectListModel()
        } else {
            // The parse is not wrapped in try/catch, so a malformed stored string throws out of
            // this getter and out of shopSelectedArrayString, unlike the getModifyInfo* readers
            // below.
            Gson().fromJson(str, ShopSelectListModel::class.java)
        }
    }
    external fun setShopSelectModel(value: ShopSelectListModel?)

    external fun isShop(): Boolean
    external fun isSupplier(): Boolean
    external fun isPlatformShop(): Boolean
    external fun isSB(): Boolean
    external fun isCE(): Boolean
    external fun isKA(): Boolean
    external fun isCustomer(): Boolean

    /**
     * Defaults to "{}" so callers can parse the result as a JSON object without an empty-string
     * check.
     */
    fun getEleOneClickPublishInfo(): String = sharedPreferenceHelper.getString("oneClickPublishInfo", "{}")
    external fun setEleOneClickPublishInfo(value: String)

    fun getEBaiOneClickPublishInfo(): String = sharedPreferenceHelper.getString("eBaiOneClickPublishInfo", "{}")
    external fun setEBaiOneClickPublishInfo(value: String)

    fun getMtOneClickPublishInfo(): String = sharedPreferenceHelper.getString("mtOneClickPublishInfo", "{}")
    external fun setMtOneClickPublishInfo(value: String)

    var listBrand = mutableListOf<Any>()
    var listRegion = mutableListOf<Any>()
    var listShopName = mutableListOf<Any>()

    var queryOrderDateSelected: MutableList<Date> = mutableListOf()

    /**
     * With no dates picked, the range falls back to the current day; otherwise the first list
     * entry gives the start and the last gives the end, so the list is expected in ascending
     * order.
     */
    val selectedDateStartTime: String
        get() = if(queryOrderDateSelected.isEmpty()){
            getStartTimeFromDate(Date())
        }else{
            getStartTimeFromDate(queryOrderDateSelected.first())
        }
    /**
     * A one-element list yields the start and end of that same day.
     */
    val selectedDateEndTime: String
    get() = if(queryOrderDateSelected.isEmpty()){
        getEndTimeFromDate(Date())
    }else{
        getEndTimeFromDate(queryOrderDateSelected.last())
    }


    /**
     * This list holds only in-memory state; the selection is lost when the process ends.
     */
    var shopSelected:MutableList<ShopSelectItemModel> = mutableListOf()
        get() = field

    // 选中门店id以逗号拼接；选中数与门店总数一致时视为全选，返回空串
    val shopSelectedArrayString: String
    get() {
        if(shopSelected.isNotEmpty()){
            // Every size is compared against the shop count from getShopSelectModel(), which reads
            // and parses the stored JSON again on each access of this property.
            shopSelected.size.let {
                // The "?." makes shopSize null when shop_list is null, and a null never equals an
                // Int, so any non-empty selection is then joined as a partial one.
                getShopSelectModel().shop_list?.size.let { shopSize->
                    if(it != shopSize){
                        // Reading this getter also sets isShopSelectedAll as a side effect, so the
                        // flag only reflects the selection as of the last time this property was
                        // read.
                        isShopSelectedAll = false
                        return shopSelected.joinToString(separator = ",") { shop->
                            shop.id.toString()
                        }
                    }
                }
            }

        }
        // An empty selection and a selection whose size equals the shop total both return "" and
        // count as "all shops"; equal counts are taken as all without comparing ids.
        isShopSelectedAll = true
        return ""
    }

    external fun isShopSelectedAll(): Boolean
    external fun setShopSelectedAll(value: Boolean)

    external fun getCanNotSetFreePayCount(): Boolean
    external fun setCanNotSetFreePayCount(canNotSetFreePayCount: Boolean)
    external fun getDeviceHasOpenFreePay(): Boolean
    external fun getDeviceCanOpenFreePay(): Boolean

    /**
     * Defaults to "{}" so a missing entry parses to an AccountInfoModel with default field values
     * instead of null. The JSON is re-read and re-parsed on every call, including each read of
     * roleType and accountCity.
     */
    fun getAccountInfoModel(): AccountInfoModel = gson.fromJson(
        sharedPreferenceHelper.getString("accountInfo", "{}"),
        AccountInfoModel::class.java
    )
    external fun setAccountInfoModel(value: AccountInfoModel)

    external fun getHasWalletPay(): Boolean
    external fun isInvoiceFlag(): Boolean
    external fun setInvoiceFlag(value: Boolean)

    val roleType: Int?
        get() = getAccountInfoModel().role_type

    /**
     * A null city_name is mapped to "" so callers always get a non-null string.
     */
    val accountCity: String
        get() = getAccountInfoModel().city_name ?: ""

    fun getPriKey(): String = sharedPreferenceHelper.getString("nopwdPriKey", "")
    external fun setPriKey(value: String)

    fun getAuthToken(): String = sharedPreferenceHelper.getString("authToken", "")
    external fun setAuthToken(value: String)

    /**
     * An empty stored string makes Gson return null rather than throw, so null means either
     * "nothing saved" or "unparseable"; parse errors are caught and logged.
     */
    fun getModifyInfoBasic(): BasicRegisterInfo? {
        val basicRegisterInfoString =
            sharedPreferenceHelper.getString("modifyInfoBasic", "")
        return try {
            val gson = Gson()
            gson.fromJson(basicRegisterInfoString, BasicRegisterInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    external fun setModifyInfoBasic(value: BasicRegisterInfo?)

    /**
     * Same contract as getModifyInfoBasic: null on empty or on parse failure.
     */
    fun getModifyInfoBusiness(): BusinessRegisterInfo? {
        val businessRegisterInfoString =
            sharedPreferenceHelper.getString("modifyInfoBusiness", "")
        return try {
            val gson = Gson()
            gson.fromJson(businessRegisterInfoString, BusinessRegisterInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    external fun setModifyInfoBusiness(value: BusinessRegisterInfo?)

    /**
     * Same contract as getModifyInfoBasic: null on empty or on parse failure.
     */
    fun getModifyInfoLogistic(): LogisticRegisterInfo? {
        val logisticRegisterInfoString =
            sharedPreferenceHelper.getString("modifyInfoLogistic", "")
        return try {
            val gson = Gson()
            gson.fromJson(logisticRegisterInfoString, LogisticRegisterInfo::class.java)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
    external fun setModifyInfoLogistic(value: LogisticRegisterInfo?)

    /**
     * Held in memory only; starts as a fresh PublishInfoModel, never null.
     */
    fun getPublishInfoModel(): PublishInfoModel = publishInfoModel
    external fun setPublishInfoModel(value: PublishInfoModel)

    private var enterpriseConfigModel: EnterpriseConfigModel? = null
    fun getEnterpriseConfigModel(): EnterpriseConfigModel? = enterpriseConfigModel
    external fun setEnterpriseConfigModel(value: EnterpriseConfigModel?)

    /**
     * The flag is kept as the string "1" rather than a Boolean; callers compare text.
     */
    private var isFetchFlag = "1"
    external fun setFetchFlag(value: String)
    fun isFetchFlag(): String = isFetchFlag

    private var informModel = CommonInformShowModel()
    fun getInformModel(): CommonInformShowModel = informModel
    external fun setInformModel(value: CommonInformShowModel)

    /**
     * String-valued like isFetchFlag, default "1".
     */
    private var isReceiveFlag = "1"
    external fun setReceiveFlag(value: String)

    fun isReceiveFlag(): String = isReceiveFlag

    var cPayList: List<PayTypeModel> = arrayListOf()

    private var default_person_direct: String? = null
    fun getDefault_person_direct(): String? = default_person_direct
    external fun setDefault_person_direct(value: String?)

    /**
     * Nullable Boolean defaulting to true; callers must handle null separately from false.
     */
    private var isGetForMe: Boolean? = true
    external fun setGetForMe(value: Boolean?)
    fun isGetForMe(): Boolean? = isGetForMe

    /**
     * Defaults to "" rather than null, though the type allows null.
     */
    private var currentThirdId: String? = ""
    fun getCurrentThirdId(): String? = currentThirdId
    external fun setCurrentThirdId(value: String?)

    fun getCurrentProcessId(): String = currentProcessId
    external fun setCurrentProcessId(value: String)

    var operationList: MutableList<OperationItem> = mutableListOf()

    fun getOrderId(): String = orderId
    external fun setOrderId(value: String)

    fun getSession_id(): String = session_id
    external fun setSession_id(value: String)

    fun getServiceType(): CustomerAddressInfoView.TypeEnum = serviceType
    external fun setServiceType(value: CustomerAddressInfoView.TypeEnum)

    external fun clearCache()

}
