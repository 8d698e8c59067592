/*
 * Keeps app-wide session and preference state in one singleton object. Most accessors are get/set
 * pairs over sharedPreferenceHelper, each tied to a fixed string key and a default, so those
 * values outlive the process. The remaining values are plain fields of the object and last only
 * while it lives. Account data is kept as one JSON string under "accountInfo" and is parsed again
 * by Gson on every role or flag query, so those queries reflect whatever setAccountInfoModel
 * stored last. clearCache removes a fixed set of stored keys and resets part of the in-memory
 * state, leaving the rest as it was.
 */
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
     * Account roles by AccountInfoModel.role_type (0 partner, 1 individual, 2 city errand); a C-side user
     * (is_cuser) is none of them.
     */
    private const val ROLE_KA = 0
    private const val ROLE_SB = 1
    private const val ROLE_CE = 2
    /**
     * Shared Gson instance used for most conversions here; getShopSelectModel and the three
     * modify-info getters build their own Gson instead.
     */
    private val gson = Gson()
    /**
     * Starts true and is rewritten as a side effect every time shopSelectedArrayString is read;
     * setShopSelectedAll and clearCache also set it, so its value depends on which of these ran
     * last.
     */
    private var isShopSelectedAll = true
    /**
     * Held only in memory; clearCache replaces it with a fresh PublishInfoModel.
     */
    private var publishInfoModel = PublishInfoModel()
    /**
     * These three ids start empty in every process and are set back to empty by clearCache.
     */
    private var currentProcessId = ""
    private var orderId = ""
    private var session_id = ""
    /**
     * Defaults to Give and is not reset by clearCache, so a value chosen earlier survives a cache
     * clear until the process ends.
     */
    private var serviceType = CustomerAddressInfoView.TypeEnum.Give
    /**
     * In-memory fields: each process starts with these defaults, and clearCache leaves them
     * unchanged.
     */
    private var canNotSetFreePayCount = false
    private var directDeliveryTips = 0
    private var isUploadDeviceInfo = false
    private var isXbAgreeInsuranceProtocol = false
    /**
     * Only this in-memory field records the login state here; it is false again in a new process
     * whatever was stored in preferences.
     */
    private var registerLogin = false

    /**
     * Each persisted Boolean flag in this group reads as false until its setter stores true, and
     * clearCache never removes these keys.
     */
    fun isShowExtTip(): Boolean = sharedPreferenceHelper.getBoolean("showExtTip", false)
    fun setShowExtTip(value: Boolean) {
        sharedPreferenceHelper.putBoolean("showExtTip", value)
    }

    fun getTipShow(): Boolean = sharedPreferenceHelper.getBoolean("tipShow", false)
    fun setTipShow(value: Boolean) {
        sharedPreferenceHelper.putBoolean("tipShow", value)
    }

    /**
     * Persisted as an Int rather than a Boolean; it reads as 0 until a value is stored.
     */
    fun getNewTipShow(): Int = sharedPreferenceHelper.getInt("newTipShow", 0)
    fun setNewTipShow(value: Int) {
        sharedPreferenceHelper.putInt("newTipShow", value)
    }

    /**
     * True for a non-customer account with role_type 1 (ROLE_SB) whose is_shop is not true; the
     * call parses the stored account JSON twice, once in isSB and once in isShop.
     */
    fun isNewSBBusiness(): Boolean = isSB() && !isShop()

    /**
     *是否C超
     */
    fun isCustomerSuperC(): Boolean = isCustomer() && isPlatformShop()
    fun getNewTipShowC(): Boolean = sharedPreferenceHelper.getBoolean("newTipShowC", false)
    fun setNewTipShowC(value: Boolean) {
        sharedPreferenceHelper.putBoolean("newTipShowC", value)
    }
    //是否展示过"开启新客免密下单引导"
    fun getHasShowOpenNoPwdPop(): Boolean = sharedPreferenceHelper.getBoolean("hasShowOpenNoPwdPop", false)
    fun setHasShowOpenNoPwdPop(value: Boolean) {
        sharedPreferenceHelper.putBoolean("hasShowOpenNoPwdPop", value)
    }

    fun isPrintTipShow(): Boolean = sharedPreferenceHelper.getBoolean("printTipShow", false)
    fun setPrintTipShow(value: Boolean) {
        sharedPreferenceHelper.putBoolean("printTipShow", value)
    }

    /**
     * 是否控制过，[开启/关闭通知提醒]
     */
    fun isNotifyShow(): Boolean = sharedPreferenceHelper.getBoolean("notifyShow", false)
    fun setNotifyShow(value: Boolean) {
        sharedPreferenceHelper.putBoolean("notifyShow", value)
    }

    /**
     * Although named like a Boolean check, this returns the Int stored under "xbNotifyShow", or 0
     * when nothing has been stored.
     */
    fun isXbNotifyShow(): Int = sharedPreferenceHelper.getInt("xbNotifyShow", 0)
    fun setXbNotifyShow(value: Int) {
        sharedPreferenceHelper.putInt("xbNotifyShow", value)
    }

    fun getHasShowIndividualTip(): Boolean = sharedPreferenceHelper.getBoolean("hasShowIndividualTip", false)
    fun setHasShowIndividualTip(value: Boolean) {
        sharedPreferenceHelper.putBoolean("hasShowIndividualTip", value)
    }

    fun getHasShowModifyInfoTips(): Int = sharedPreferenceHelper.getInt("hasShowModifyInfoTips", 0)
    fun setHasShowModifyInfoTips(value: Int) {
        sharedPreferenceHelper.putInt("hasShowModifyInfoTips", value)
    }

    fun isSetGuideShow(): Int = sharedPreferenceHelper.getInt("setGuideShow", 0)
    fun setSetGuideShow(value: Int) {
        sharedPreferenceHelper.putInt("setGuideShow", value)
    }

    /**
     * These two flags live only in memory, so they read false again after a process restart.
     */
    fun isUploadDeviceInfo(): Boolean = isUploadDeviceInfo
    fun setUploadDeviceInfo(value: Boolean) {
        isUploadDeviceInfo = value
    }

    fun isXbAgreeInsuranceProtocol(): Boolean = isXbAgreeInsuranceProtocol
    fun setXbAgreeInsuranceProtocol(value: Boolean) {
        isXbAgreeInsuranceProtocol = value
    }

    fun getHasShowPrePublishGuid(): Boolean = sharedPreferenceHelper.getBoolean("hasShowPrePublishGuid", false)
    fun setHasShowPrePublishGuid(value: Boolean) {
        sharedPreferenceHelper.putBoolean("hasShowPrePublishGuid", value)
    }


    fun getHasAgreePrivacyProtocol(): Boolean = sharedPreferenceHelper.getBoolean("hasAgreePrivacyProtocol", false)
    fun setHasAgreePrivacyProtocol(value: Boolean) {
        sharedPreferenceHelper.putBoolean("hasAgreePrivacyProtocol", value)
    }


    /**
     *是否已经登录
     */
    fun getRegisterLogin(): Boolean = registerLogin
    fun setRegisterLogin(registerLogin: Boolean) {
        this.registerLogin = registerLogin
    }
    /**
     * 用于判断余额不足弹框的弹出时间
     */
    fun getMoneyNotEnoughDialogShowTime(): Long = sharedPreferenceHelper.getLong("moneyNotEnoughDialogShowTime", 0L)
    fun setMoneyNotEnoughDialogShowTime(value: Long) {
        sharedPreferenceHelper.putLong("moneyNotEnoughDialogShowTime", value)
    }
    // 签收照片开启关闭关闭拍照补录引导是否已经展示
    fun isShowPhotoGuide(): Int = sharedPreferenceHelper.getInt("showPhotoGuide", 0)
    fun setShowPhotoGuide(value: Int) {
        sharedPreferenceHelper.putInt("showPhotoGuide", value)
    }

    fun getShowMonthCardUpdate(): Int = sharedPreferenceHelper.getInt("showMonthCardUpdate", 0)
    fun setShowMonthCardUpdate(value: Int) {
        sharedPreferenceHelper.putInt("showMonthCardUpdate", value)
    }

    fun getShowMonthCardTime(): Long = sharedPreferenceHelper.getLong("showMonthCardTime", 0L)
    fun setShowMonthCardTime(value: Long) {
        sharedPreferenceHelper.putLong("showMonthCardTime", value)
    }

    // 云仓存货是否已经展示过
    fun getHasShowStockUpTips(): Boolean = sharedPreferenceHelper.getBoolean("hasShowStockUpTips", false)
    fun setHasShowStockUpTips(value: Boolean) {
        sharedPreferenceHelper.putBoolean("hasShowStockUpTips", value)
    }

    fun getHasShowStockUpGuid(): Boolean = sharedPreferenceHelper.getBoolean("hasShowStockUpGuid", false)
    fun setHasShowStockUpGuid(value: Boolean) {
        sharedPreferenceHelper.putBoolean("hasShowStockUpGuid", value)
    }

    // 云仓存货-是否显示定位城市tips Bool
    private var hasShowLocateCityTip =false
    fun getHasShowLocateCityTip(): Boolean = hasShowLocateCityTip
    fun setHasShowLocateCityTip(value: Boolean) {
        hasShowLocateCityTip = value
    }
     // 云仓存货-是否显示指定城市地图  Bool
    fun getHasShowMapTip(): Boolean = sharedPreferenceHelper.getBoolean("hasShowMapTip", false)
    fun setHasShowMapTip(value: Boolean) {
        sharedPreferenceHelper.putBoolean("hasShowMapTip", value)
    }
    // 云仓存货-更改选择地址tips Bool
    fun getHasClickCxAddressTip(): Boolean = sharedPreferenceHelper.getBoolean("hasClickCxAddressTip", false)
    fun setHasClickCxAddressTip(value: Boolean) {
        sharedPreferenceHelper.putBoolean("hasClickCxAddressTip", value)
    }

    fun getHasShowWaitReceipt(): Boolean = sharedPreferenceHelper.getBoolean("hasShowWaitReceipt", false)
    fun setHasShowWaitReceipt(value: Boolean) {
        sharedPreferenceHelper.putBoolean("hasShowWaitReceipt", value)
    }

    /**
     * In-memory list shared by reference; clearCache does not touch it.
     */
    var logisticList: List<LogisticRegisterInfo> = arrayListOf()
    //是否进入收货地址中心
    private var isFromAddress = false
    fun isFromAddress(): Boolean = isFromAddress
    fun setFromAddress(value: Boolean) {
        isFromAddress = value
    }
    //是否修改过物流类型
    private var isLogisticTypeChange = false
    fun isLogisticTypeChange(): Boolean = isLogisticTypeChange
    fun setLogisticTypeChange(value: Boolean) {
        isLogisticTypeChange = value
    }
    private var isOneClickShowing=false
    fun isOneClickShowing(): Boolean = isOneClickShowing
    fun setOneClickShowing(value: Boolean) {
        isOneClickShowing = value
    }
    /**
     * Null until a caller sets it; nothing here loads or clears it.
     */
    private var provinceCityAreaModelRoot: ProvinceCityAreaModel?=null
    fun getProvinceCityAreaModelRoot(): ProvinceCityAreaModel? = provinceCityAreaModelRoot
    fun setProvinceCityAreaModelRoot(value: ProvinceCityAreaModel?) {
        provinceCityAreaModelRoot = value
    }

    fun getOldDynamicMd5Key(): String = sharedPreferenceHelper.getString("oldDynamicMd5Key", "")
    fun setOldDynamicMd5Key(value:String) {
        sharedPreferenceHelper.putString("oldDynamicMd5Key", value)
    }

    fun getOldDynamicMd5KeyXb(): String = sharedPreferenceHelper.getString("oldDynamicMd5KeyXb", "")
    fun setOldDynamicMd5KeyXb(value:String) {
        sharedPreferenceHelper.putString("oldDynamicMd5KeyXb", value)
    }

    /**
     * The getter and setter names differ from their stored keys ("flashImg", "splash_link_url"),
     * so any other reader must use the exact key strings.
     */
    fun getFlashImgUrl(): String = sharedPreferenceHelper.getString("flashImg", "")
    fun setFlashImgUrl(value: String) {
        sharedPreferenceHelper.putString("flashImg", value)
    }

    fun getFlashLinkUrl(): String = sharedPreferenceHelper.getString("splash_link_url", "")
    fun setFlashLinkUrl(value: String) {
        sharedPreferenceHelper.putString("splash_link_url", value)
    }

    fun getCurrentDay(): String = sharedPreferenceHelper.getString("currentDay", "")
    fun setCurrentDay(value: String) {
        sharedPreferenceHelper.putString("currentDay", value)
    }

    /**
     * Persisted strings under fixed keys, each read as "" when absent; the keys mix camelCase and
     * snake_case (for example "icon_person_direct"), so the exact spelling matters.
     */
    fun getIconPubOrder(): String = sharedPreferenceHelper.getString("iconPubOrder", "")
    fun setIconPubOrder(value: String) {
        sharedPreferenceHelper.putString("iconPubOrder", value)
    }

    fun getColorTvpubOrder(): String = sharedPreferenceHelper.getString("colorTvpubOrder", "")
    fun setColorTvpubOrder(value: String) {
        sharedPreferenceHelper.putString("colorTvpubOrder", value)
    }

    fun getIconOrderSource(): String = sharedPreferenceHelper.getString("iconOrderSource", "")
    fun setIconOrderSource(value: String) {
        sharedPreferenceHelper.putString("iconOrderSource", value)
    }

    fun setIconPersonDirect(value: String) {

        sharedPreferenceHelper.putString("icon_person_direct", value)

    }
    fun getIconPersonDirect(): String = sharedPreferenceHelper.getString("icon_person_direct", "")

    fun getIconVehicle(): String = sharedPreferenceHelper.getString("icon_vehicle", "")
    fun setIconVehicle(value: String) {
        sharedPreferenceHelper.putString("icon_vehicle", value)
    }

    fun getIconGoodsInfo(): String = sharedPreferenceHelper.getString("iconGoodsInfo", "")
    fun setIconGoodsInfo(value: String) {
        sharedPreferenceHelper.putString("iconGoodsInfo", value)
    }

    fun getIconWishTime(): String = sharedPreferenceHelper.getString("iconWishTime", "")
    fun setIconWishTime(value: String) {
        sharedPreferenceHelper.putString("iconWishTime", value)
    }

    fun getIconPayType(): String = sharedPreferenceHelper.getString("iconPayType", "")
    fun setIconPayType(value: String) {
        sharedPreferenceHelper.putString("iconPayType", value)
    }

    fun getIconCoupon(): String = sharedPreferenceHelper.getString("iconCoupon", "")
    fun setIconCoupon(value: String) {
        sharedPreferenceHelper.putString("iconCoupon", value)
    }

    fun getIconInsure(): String = sharedPreferenceHelper.getString("iconInsure", "")
    fun setIconInsure(value: String) {
        sharedPreferenceHelper.putString("iconInsure", value)
    }

    fun getIconOrderValue(): String = sharedPreferenceHelper.getString("iconOrderValue", "")
    fun setIconOrderValue(value: String) {
        sharedPreferenceHelper.putString("iconOrderValue", value)
    }

    fun getIconDeclaredValue(): String = sharedPreferenceHelper.getString("iconDeclaredValue", "")
    fun setIconDeclaredValue(value: String) {
        sharedPreferenceHelper.putString("iconDeclaredValue", value)
    }

    fun getIconCollectMoney(): String = sharedPreferenceHelper.getString("iconCollectMoney", "")
    fun setIconCollectMoney(value: String) {
        sharedPreferenceHelper.putString("iconCollectMoney", value)
    }

    fun getIconNotes(): String = sharedPreferenceHelper.getString("iconNotes", "")
    fun setIconNotes(value: String) {
        sharedPreferenceHelper.putString("iconNotes", value)
    }

    fun getIconSmsCode(): String = sharedPreferenceHelper.getString("iconSmsCode", "")
    fun setIconSmsCode(value: String) {
        sharedPreferenceHelper.putString("iconSmsCode", value)
    }

    fun getIconPrepareTime(): String = sharedPreferenceHelper.getString("iconPrepareTime", "")
    fun setIconPrepareTime(value: String) {
        sharedPreferenceHelper.putString("iconPrepareTime", value)
    }

    fun getIconPosReceiver(): String = sharedPreferenceHelper.getString("iconPosReceiver", "")
    fun setIconPosReceiver(value: String) {
        sharedPreferenceHelper.putString("iconPosReceiver", value)
    }

    fun getIconPosSender(): String = sharedPreferenceHelper.getString("iconPosSender", "")
    fun setIconPosSender(value: String) {
        sharedPreferenceHelper.putString("iconPosSender", value)
    }

    fun getIconPosLocation(): String = sharedPreferenceHelper.getString("iconPosLocation", "")
    fun setIconPosLocation(value: String) {
        sharedPreferenceHelper.putString("iconPosLocation", value)
    }

    fun getIconTip(): String = sharedPreferenceHelper.getString("iconTip", "")
    fun setIconTip(value: String) {
        sharedPreferenceHelper.putString("iconTip", value)
    }

    fun getIconRedEnvelope(): String = sharedPreferenceHelper.getString("iconRedEnvelope", "")
    fun setIconRedEnvelope(value: String) {
        sharedPreferenceHelper.putString("iconRedEnvelope", value)
    }

    /**
     * Stored as a String, and this code never parses it as a time.
     */
    fun getAgreePrivacyTime(): String = sharedPreferenceHelper.getString("agreePrivacyTime", "")
    fun setAgreePrivacyTime(value: String) {
        sharedPreferenceHelper.putString("agreePrivacyTime", value)
    }

    fun getPrivilegeOutdate(): String = sharedPreferenceHelper.getString("privilegeOutdate", "")
    fun setPrivilegeOutdate(value: String) {
        sharedPreferenceHelper.putString("privilegeOutdate", value)
    }

    fun setOneClickPushOrder(value: Boolean) {

        sharedPreferenceHelper.putBoolean("oneClickPushOrder", value)

    }
    fun isOneClickPushOrder(): Boolean = sharedPreferenceHelper.getBoolean("oneClickPushOrder", false)

    /**
     * In-memory Int that starts at 0 in each process and is not reset by clearCache.
     */
    fun getDirectDeliveryTips(): Int = directDeliveryTips
    fun setDirectDeliveryTips(value: Int) {
        directDeliveryTips = value
    }

    fun isDevelopShowInt(): Int = sharedPreferenceHelper.getInt("developShowInt", 0)
    fun setDevelopShowInt(value: Int) {
        sharedPreferenceHelper.putInt("developShowInt", value)
    }

    // 外卖语音提示配置
    fun isVoiceOrderTimeOutOpen(): Boolean = sharedPreferenceHelper.getBoolean("voiceOrderTimeOutOpen", true)
    fun setVoiceOrderTimeOutOpen(value: Boolean) {
        sharedPreferenceHelper.putBoolean("voiceOrderTimeOutOpen", value)
    }

    fun isVoiceDeliveryTimeOutOpen(): Boolean = sharedPreferenceHelper.getBoolean("voiceDeliveryTimeOutOpen", true)
    fun setVoiceDeliveryTimeOutOpen(value: Boolean) {
        sharedPreferenceHelper.putBoolean("voiceDeliveryTimeOutOpen", value)
    }

    fun isVoiceOrderCancelOpen(): Boolean = sharedPreferenceHelper.getBoolean("voiceOrderCancelOpen", true)
    fun setVoiceOrderCancelOpen(value: Boolean) {
        sharedPreferenceHelper.putBoolean("voiceOrderCancelOpen", value)
    }

    fun isVoiceRiderReceiveOpen(): Boolean = sharedPreferenceHelper.getBoolean("voiceRiderReceiveOpen", true)
    fun setVoiceRiderReceiveOpen(value: Boolean) {
        sharedPreferenceHelper.putBoolean("voiceRiderReceiveOpen", value)
    }

    /**
     * Defaults to the literal "md5" rather than an empty string, so before any store, and again
     * after clearCache removes the key, the getter returns that text.
     */
    fun getShopSelectModelMD5(): String = sharedPreferenceHelper.getString("shopSelectModelMD5", "md5")
    fun setShopSelectModelMD5(value: String) {
        sharedPreferenceHelper.putString("shopSelectModelMD5", value)
    }

    /**
     * An empty stored string, meaning never stored or stored as null, gives a fresh
     * ShopSelectListModel; any other text goes straight to Gson with no catch, so malformed JSON
     * throws to the caller.
     */
    fun getShopSelectModel(): ShopSelectListModel {
        val json = sharedPreferenceHelper.getString("shopSelectModel", "")
        return if (json.isEmpty()) {
            ShopSelectListModel()
        } else {
            Gson().fromJson(json, ShopSelectListModel::class.java)
        }
    }
    fun setShopSelectModel(value: ShopSelectListModel?) {
        // A null value is stored as "", which makes the next getShopSelectModel return a fresh
        // empty model instead of null.
        sharedPreferenceHelper.putString("shopSelectModel", value?.let { gson.toJson(it) } ?: "")
    }

    /**
     * Every role and flag check below parses the stored account JSON anew. Comparing with "==
     * true" or "== 1" makes a missing or null field count as false.
     */
    fun isShop(): Boolean = getAccountInfoModel().is_shop == true
    fun isSupplier(): Boolean = getAccountInfoModel().is_supplier == true
    fun isPlatformShop(): Boolean = getAccountInfoModel().is_platform_shop == 1
    /**
     * The customer check runs first, so a C-side user gets false from isSB, isCE and isKA even
     * when role_type matches; for example, is_cuser true with role_type 1 makes isSB false.
     */
    fun isSB(): Boolean = !isCustomer() && getAccountInfoModel().role_type == ROLE_SB
    fun isCE(): Boolean = !isCustomer() && getAccountInfoModel().role_type == ROLE_CE
    fun isKA(): Boolean = !isCustomer() && getAccountInfoModel().role_type == ROLE_KA
    fun isCustomer(): Boolean = getAccountInfoModel().is_cuser == true
    // 账号信息缺失（无用户id）
    fun isAccountInvalid(): Boolean = getAccountInfoModel().user_id.isNullOrEmpty()

    /**
     * These one-click publish strings default to "{}", so a caller that parses them gets an empty
     * JSON object instead of an empty string.
     */
    fun getEleOneClickPublishInfo(): String = sharedPreferenceHelper.getString("oneClickPublishInfo", "{}")
    fun setEleOneClickPublishInfo(value: String) {
        sharedPreferenceHelper.putString("oneClickPublishInfo", value)
    }

    fun getEBaiOneClickPublishInfo(): String = sharedPreferenceHelper.getString("eBaiOneClickPublishInfo", "{}")
    fun setEBaiOneClickPublishInfo(value: String) {
        sharedPreferenceHelper.putString("eBaiOneClickPublishInfo", value)
    }

    fun getMtOneClickPublishInfo(): String = sharedPreferenceHelper.getString("mtOneClickPublishInfo", "{}")
    fun setMtOneClickPublishInfo(value: String) {
        sharedPreferenceHelper.putString("mtOneClickPublishInfo", value)
    }

    /**
     * Untyped in-memory lists, shared by reference and not cleared by clearCache.
     */
    var listBrand = mutableListOf<Any>()
    var listRegion = mutableListOf<Any>()
    var listShopName = mutableListOf<Any>()

    /**
     * Only the first and last entries matter: the first gives the start time and the last gives
     * the end time, so a one-element list gives both from the same day.
     */
    var queryOrderDateSelected: MutableList<Date> = mutableListOf()

    /**
     * With no selected dates, both bounds fall back to the current day by building a new Date().
     */
    val selectedDateStartTime: String
        get() = if(queryOrderDateSelected.isEmpty()){
            getStartTimeFromDate(Date())
        }else{
            getStartTimeFromDate(queryOrderDateSelected.first())
        }
    val selectedDateEndTime: String
    get() = if(queryOrderDateSelected.isEmpty()){
        getEndTimeFromDate(Date())
    }else{
        getEndTimeFromDate(queryOrderDateSelected.last())
    }


    /**
     * The getter returns the backing list itself, so callers that change it change the shared
     * selection; clearCache swaps in a new list instead of emptying this one.
     */
    var shopSelected:MutableList<ShopSelectItemModel> = mutableListOf()
        get() = field

    // 选中门店id以逗号拼接；选中数与门店总数一致时视为全选，返回空串
    val shopSelectedArrayString: String
    get() {
        // Only the counts are compared, not the ids. For example, 3 selected out of 5 stored shops
        // returns the three ids joined by commas and marks the selection partial, while 5 of 5
        // returns "" and marks it complete.
        if(shopSelected.isNotEmpty()){
            shopSelected.size.let {
                // When shop_list is null, shopSize is null and can never equal the selected count,
                // so a non-empty selection always returns its ids.
                getShopSelectModel().shop_list?.size.let { shopSize->
                    if(it != shopSize){
                        isShopSelectedAll = false
                        return shopSelected.joinToString(separator = ",") { shop->
                            shop.id.toString()
                        }
                    }
                }
            }

        }
        // Reached both when nothing is selected and when the counts match, so an empty selection
        // also means all shops.
        isShopSelectedAll = true
        return ""
    }

    fun isShopSelectedAll(): Boolean = isShopSelectedAll
    fun setShopSelectedAll(value: Boolean) {
        isShopSelectedAll = value
    }

    fun getCanNotSetFreePayCount(): Boolean = canNotSetFreePayCount
    fun setCanNotSetFreePayCount(canNotSetFreePayCount: Boolean) {
        this.canNotSetFreePayCount = canNotSetFreePayCount
    }
    /**
     * True only when open_nopwd_pay_user is non-empty and not "0": for example "1" gives true,
     * while null, "" or "0" give false.
     */
    fun getDeviceHasOpenFreePay(): Boolean = getAccountInfoModel().open_nopwd_pay_user.let { !it.isNullOrEmpty() && it != "0" }
    /**
     * Only the exact string "1" counts as enabled.
     */
    fun getDeviceCanOpenFreePay(): Boolean = getAccountInfoModel().open_nopwd_pay == "1"

    /**
     * With nothing stored, "{}" is parsed instead. Each call returns a new object, so changes to
     * it are not kept until they are passed to setAccountInfoModel. Malformed stored JSON is not
     * caught here.
     */
    fun getAccountInfoModel(): AccountInfoModel = gson.fromJson(
        sharedPreferenceHelper.getString("accountInfo", "{}"),
        AccountInfoModel::class.java
    )
    fun setAccountInfoModel(value: AccountInfoModel) {
        sharedPreferenceHelper.putString("accountInfo", gson.toJson(value))
    }

    /**
     * Wallet payment counts as present only when is_wallet is exactly 1.
     */
    fun getHasWalletPay(): Boolean = getAccountInfoModel().is_wallet == 1
    fun isInvoiceFlag(): Boolean = sharedPreferenceHelper.getBoolean("invoiceFlag", false)
    fun setInvoiceFlag(value: Boolean) {
        sharedPreferenceHelper.putBoolean("invoiceFlag", value)
    }

    /**
     * Both values come from a fresh parse of the stored account; roleType may be null, and
     * accountCity falls back to "" when city_name is null.
     */
    val roleType: Int?
        get() = getAccountInfoModel().role_type

    val accountCity: String
        get() = getAccountInfoModel().city_name ?: ""

    /**
     * Persisted under "nopwdPriKey" and removed by clearCache together with the auth token.
     */
    fun getPriKey(): String = sharedPreferenceHelper.getString("nopwdPriKey", "")
    fun setPriKey(value: String) {
        sharedPreferenceHelper.putString("nopwdPriKey", value)
    }

    fun getAuthToken(): String = sharedPreferenceHelper.getString("authToken", "")
    fun setAuthToken(value: String) {
        sharedPreferenceHelper.putString("authToken", value)
    }

    /**
     * Gson returns null for the empty string that is stored when nothing, or null, was saved, and
     * parse errors are caught and printed, so a null result can mean either a missing or an
     * unreadable value.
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
    fun setModifyInfoBasic(value: BasicRegisterInfo?) {
        sharedPreferenceHelper.putString("modifyInfoBasic", value?.let { gson.toJson(it) } ?: "")
    }

    /**
     * Same null-on-empty and null-on-error behaviour as getModifyInfoBasic, for the business part.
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
    fun setModifyInfoBusiness(value: BusinessRegisterInfo?) {
        sharedPreferenceHelper.putString("modifyInfoBusiness", value?.let { gson.toJson(it) } ?: "")
    }

    /**
     * Same null-on-empty and null-on-error behaviour as getModifyInfoBasic, for the logistics
     * part.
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
    fun setModifyInfoLogistic(value: LogisticRegisterInfo?) {
        sharedPreferenceHelper.putString("modifyInfoLogistic", value?.let { gson.toJson(it) } ?: "")
    }

    /**
     * Returns the held instance itself, so changes made by one caller are seen by every other
     * caller until setPublishInfoModel or clearCache replaces it.
     */
    fun getPublishInfoModel(): PublishInfoModel = publishInfoModel
    fun setPublishInfoModel(value: PublishInfoModel) {
        publishInfoModel = value
    }

    private var enterpriseConfigModel: EnterpriseConfigModel? = null
    fun getEnterpriseConfigModel(): EnterpriseConfigModel? = enterpriseConfigModel
    fun setEnterpriseConfigModel(value: EnterpriseConfigModel?) {
        enterpriseConfigModel = value
    }

    /**
     * Kept as the String "1" or another value rather than a Boolean, and not reset by clearCache;
     * isReceiveFlag below works the same way.
     */
    private var isFetchFlag = "1"
    fun setFetchFlag(value: String) {
        isFetchFlag = value
    }
    fun isFetchFlag(): String = isFetchFlag

    private var informModel = CommonInformShowModel()
    fun getInformModel(): CommonInformShowModel = informModel
    fun setInformModel(value: CommonInformShowModel) {
        informModel = value
    }

    private var isReceiveFlag = "1"
    fun setReceiveFlag(value: String) {
        isReceiveFlag = value
    }

    fun isReceiveFlag(): String = isReceiveFlag

    /**
     * In-memory payment type list, not cleared by clearCache.
     */
    var cPayList: List<PayTypeModel> = arrayListOf()

    private var default_person_direct: String? = null
    fun getDefault_person_direct(): String? = default_person_direct
    fun setDefault_person_direct(value: String?) {
        default_person_direct = value
    }

    /**
     * Nullable and true by default, so callers must handle null as a third state besides true and
     * false.
     */
    private var isGetForMe: Boolean? = true
    fun setGetForMe(value: Boolean?) {
        isGetForMe = value
    }
    fun isGetForMe(): Boolean? = isGetForMe

    /**
     * Nullable, but it starts as "" and clearCache sets it back to "" rather than null.
     */
    private var currentThirdId: String? = ""
    fun getCurrentThirdId(): String? = currentThirdId
    fun setCurrentThirdId(value: String?) {
        currentThirdId = value
    }

    fun getCurrentProcessId(): String = currentProcessId
    fun setCurrentProcessId(value: String) {
        currentProcessId = value
    }

    /**
     * In-memory list shared by reference and not cleared by clearCache.
     */
    var operationList: MutableList<OperationItem> = mutableListOf()

    fun getOrderId(): String = orderId
    fun setOrderId(value: String) {
        orderId = value
    }

    fun getSession_id(): String = session_id
    fun setSession_id(value: String) {
        session_id = value
    }

    fun getServiceType(): CustomerAddressInfoView.TypeEnum = serviceType
    fun setServiceType(value: CustomerAddressInfoView.TypeEnum) {
        serviceType = value
    }

    /**
     * After this runs, role queries parse "{}" because "accountInfo" is gone, and
     * getShopSelectModelMD5 returns "md5" again. Tip flags, icon strings, privacy agreement, voice
     * settings, registerLogin, serviceType and the date and list fields are left as they were.
     */
    fun clearCache() {

        listOf("accountInfo", "authToken", "nopwdPriKey", "shopSelectModel", "shopSelectModelMD5",

                "modifyInfoBasic", "modifyInfoBusiness", "modifyInfoLogistic").forEach { sharedPreferenceHelper.remove(it) }

        publishInfoModel = PublishInfoModel()

        informModel = CommonInformShowModel()

        enterpriseConfigModel = null

        currentProcessId = ""

        orderId = ""

        session_id = ""

        currentThirdId = ""

        // A new list instance is assigned, so any caller still holding the old list keeps its
        // contents while the shared selection starts empty.
        shopSelected = mutableListOf()

        // Reset directly, because no read of shopSelectedArrayString happens here to recompute it.
        isShopSelectedAll = true

    }

}
