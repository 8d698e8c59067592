package com.solrodor.merchant.upgrade

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.gson.Gson
import com.solrodor.merchant.R
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.individual.IndividualRegPoiActivity
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.BasicRegisterInfo
import com.solrodor.merchant.model.BusinessRegisterInfo
import com.solrodor.merchant.model.LogisticRegisterInfo
import com.solrodor.merchant.model.UploadPicModel
import com.solrodor.merchant.network.NetworkAPIs
import com.solrodor.merchant.upgrade.c2sc.UploadCallback
import com.solrodor.merchant.upgrade.c2sc.UploadTask
import java.io.File
import java.io.Serializable

/**
 * One step of the registration forms (basic, business, logistic). The step reports its section
 * through the input-complete callback each time the input changes: the filled section when
 * everything required is there, else null. Input is off until the screen activates the step.
 */
abstract class RegisterInfoView<T : Serializable>(context: Context) : LinearLayout(context) {

    // Called with the section when complete, null while incomplete.
    var onInfoChanged: ((T?) -> Unit)? = null

    protected var inputEnabled = false

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
    }

    fun setOnInputComplete(callback: (T?) -> Unit) {
        onInfoChanged = callback
    }

    abstract fun setData(data: T?)

    /** The section as entered, null while something required is missing. */
    protected abstract fun collect(): T?

    protected fun notifyInfoChanged() {
        onInfoChanged?.invoke(collect())
    }

    open fun setActive(active: Boolean) {
        inputEnabled = active
        applyEnabled(this, active)
    }

    @JvmName("enableInput")
    fun setInputEnabled(enabled: Boolean) = setActive(enabled)

    fun setEditable(isEditable: Boolean) = setActive(isEditable)

    open fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {}

    private fun applyEnabled(view: View, enabled: Boolean) {
        if (view !== this) view.isEnabled = enabled
        if (view is android.view.ViewGroup) {
            for (i in 0 until view.childCount) applyEnabled(view.getChildAt(i), enabled)
        }
    }

    protected fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    protected fun addSectionTitle(title: String) {
        addView(TextView(context).apply {
            text = title
            textSize = 13f
            setTextColor(resources.getColor(R.color.color_999999))
            setPadding(dp(16), dp(12), dp(16), dp(6))
        })
    }

    /** A labelled single-line input row. */
    protected fun addInputRow(label: String, hint: String, inputType: Int = InputType.TYPE_CLASS_TEXT): EditText {
        val row = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(resources.getColor(R.color.white))
            setPadding(dp(16), 0, dp(16), 0)
            minimumHeight = dp(52)
        }
        row.addView(TextView(context).apply {
            text = label
            textSize = 15f
            setTextColor(resources.getColor(R.color.color_333333))
        }, LayoutParams(dp(96), LayoutParams.WRAP_CONTENT))
        val edit = EditText(context).apply {
            this.hint = hint
            textSize = 15f
            background = null
            this.inputType = inputType
            setSingleLine(true)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) = notifyInfoChanged()
            })
        }
        row.addView(edit, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { bottomMargin = 1 })
        return edit
    }

    /** A labelled row whose value is chosen elsewhere (tapping it calls [onClick]). */
    protected fun addPickRow(label: String, hint: String, onClick: () -> Unit): TextView {
        val row = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(resources.getColor(R.color.white))
            setPadding(dp(16), 0, dp(16), 0)
            minimumHeight = dp(52)
            setOnClickListener { if (inputEnabled) onClick() }
        }
        row.addView(TextView(context).apply {
            text = label
            textSize = 15f
            setTextColor(resources.getColor(R.color.color_333333))
        }, LayoutParams(dp(96), LayoutParams.WRAP_CONTENT))
        val value = TextView(context).apply {
            this.hint = hint
            textSize = 15f
            setTextColor(resources.getColor(R.color.color_333333))
        }
        row.addView(value, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        row.addView(ImageView(context).apply { setImageResource(R.drawable.ic_arrow_right_gray) },
            LayoutParams(dp(16), dp(16)))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { bottomMargin = 1 })
        return value
    }
}

/**
 * Basic information: shop, contact, principal (name, phone, ID card), the address picked on the
 * map screen, and an optional invite code.
 */
open class BasicRegisterInfoView(context: Context) : RegisterInfoView<BasicRegisterInfo>(context) {

    protected var info = BasicRegisterInfo()

    protected val etShopName: EditText
    protected val tvAddress: TextView
    protected val etHouseNumber: EditText
    protected val etContactsName: EditText
    protected val etContactsPhone: EditText
    protected val etPrincipalName: EditText
    protected val etPrincipalPhone: EditText
    protected val etPrincipalIdCard: EditText
    protected val etInviter: EditText

    // While setData fills the inputs, their change callbacks are not reported one by one.
    private var filling = false

    init {
        addSectionTitle("店铺信息")
        etShopName = addInputRow("店铺名称", "请输入店铺名称")
        tvAddress = addPickRow("店铺地址", "请选择店铺地址") { pickAddress() }
        etHouseNumber = addInputRow("门牌号", "请输入门牌号")
        etContactsName = addInputRow("联系人", "请输入联系人姓名")
        etContactsPhone = addInputRow("联系电话", "请输入联系电话", InputType.TYPE_CLASS_PHONE)
        addSectionTitle("负责人信息")
        etPrincipalName = addInputRow("负责人姓名", "请输入负责人姓名")
        etPrincipalPhone = addInputRow("负责人电话", "请输入负责人电话", InputType.TYPE_CLASS_PHONE)
        etPrincipalIdCard = addInputRow("身份证号", "请输入负责人身份证号")
        addSectionTitle("邀请码（选填）")
        etInviter = addInputRow("邀请码", "请输入邀请码")
        setActive(false)
    }

    private fun pickAddress() {
        val activity = context as? Activity ?: return
        val intent = Intent(activity, IndividualRegPoiActivity::class.java)
        intent.putExtra(IndividualRegPoiActivity.EXTRA_KEY_HINT, "请输入店铺地址")
        intent.putExtra(IndividualRegPoiActivity.EXTRA_KEY_SHOP_ID, info.shop_id ?: "")
        intent.putExtra(IndividualRegPoiActivity.INTENT_IS_MERCHANT_COME_IN, true)
        activity.startActivityForResult(intent, REQUEST_ADDRESS)
    }

    /** First fill once the screen is idle: the account's phone and city for an empty form. */
    fun initOnIdle() {
        val account = CacheManager.getAccountInfoModel()
        if (etContactsPhone.text.isNullOrEmpty() && !account.account_phone.isNullOrEmpty()) {
            etContactsPhone.setText(account.account_phone)
        }
        if (info.city_name.isNullOrEmpty()) info.city_name = account.city_name
    }

    /** Same first fill as [initOnIdle], for the screens that call it by this name. */
    fun loadDetails() = initOnIdle()

    fun refreshLayout() = requestLayout()

    /** Shows [info] again in the inputs. */
    fun refreshView() {
        filling = true
        etShopName.setText(info.shop_name ?: "")
        tvAddress.text = info.address ?: ""
        etHouseNumber.setText(info.house_number ?: "")
        etContactsName.setText(info.contacts_name ?: "")
        etContactsPhone.setText(info.contacts_phone ?: "")
        etPrincipalName.setText(info.principal_name ?: "")
        etPrincipalPhone.setText(info.principal_phone ?: "")
        etPrincipalIdCard.setText(info.principal_id_card ?: "")
        etInviter.setText(info.inviter_token ?: "")
        filling = false
        notifyInfoChanged()
    }

    override fun setData(data: BasicRegisterInfo?) {
        info = data ?: BasicRegisterInfo()
        refreshView()
    }

    override fun collect(): BasicRegisterInfo? {
        if (filling) return null
        info.shop_name = etShopName.text.toString().trim()
        info.house_number = etHouseNumber.text.toString().trim()
        info.contacts_name = etContactsName.text.toString().trim()
        info.contacts_phone = etContactsPhone.text.toString().trim()
        info.principal_name = etPrincipalName.text.toString().trim()
        info.principal_phone = etPrincipalPhone.text.toString().trim()
        info.principal_id_card = etPrincipalIdCard.text.toString().trim()
        info.inviter_token = etInviter.text.toString().trim()
        val required = listOf(info.shop_name, info.address, info.contacts_name, info.contacts_phone,
            info.principal_name, info.principal_id_card)
        return if (required.any { it.isNullOrEmpty() }) null else info
    }

    /** Checks the inputs, telling the user the first problem. */
    fun isInputValid(): Boolean {
        val data = collect()
        if (data == null) {
            showToast(R.string.plz_complete_base_verify_info)
            return false
        }
        if (data.contacts_phone?.length != 11) {
            showToast("请输入正确的联系电话")
            return false
        }
        if (!data.principal_phone.isNullOrEmpty() && data.principal_phone?.length != 11) {
            showToast("请输入正确的负责人电话")
            return false
        }
        if (data.principal_id_card?.length != 15 && data.principal_id_card?.length != 18) {
            showToast("请输入正确的身份证号")
            return false
        }
        return true
    }

    fun isValid(): Boolean = isInputValid()

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_ADDRESS || resultCode != Activity.RESULT_OK) return
        val json = data?.getStringExtra(IndividualRegPoiActivity.RESULT_ADDR_ITEM_KEY) ?: return
        val address = try {
            Gson().fromJson(json, AddressListItemModel::class.java)
        } catch (e: Exception) {
            null
        } ?: return
        info.address = address.address
        info.address_province_name = address.address_province_name ?: address.provinceName
        info.address_city_name = address.address_city_name ?: address.city_name
        info.address_district_name = address.address_district_name ?: address.districtName
        info.city_name = address.city_name ?: info.address_city_name
        info.longitude = address.longitude?.toString()
        info.latitude = address.latitude?.toString()
        tvAddress.text = address.address ?: ""
        notifyInfoChanged()
    }

    companion object {
        const val REQUEST_ADDRESS = 0x2a1
    }
}

/** Basic information of a city-errand registration: no house number or invite code rows shown. */
class CeBasicRegisterInfoView(context: Context) : BasicRegisterInfoView(context) {
    init {
        (etHouseNumber.parent as View).visibility = View.GONE
    }
}

/**
 * Business qualifications: the business licence photo (required) and the health permit
 * (optional), each picked from the gallery and uploaded at once.
 */
class BusinessRegisterInfoView(context: Context) : RegisterInfoView<BusinessRegisterInfo>(context) {

    private var info = BusinessRegisterInfo()
    private val ivLicense: ImageView
    private val tvLicenseState: TextView
    private val ivPermit: ImageView
    private val tvPermitState: TextView

    init {
        addSectionTitle("营业执照")
        val license = addPhotoRow { pickPhoto(REQUEST_LICENSE) }
        ivLicense = license.first
        tvLicenseState = license.second
        addSectionTitle("卫生许可证（选填）")
        val permit = addPhotoRow { pickPhoto(REQUEST_PERMIT) }
        ivPermit = permit.first
        tvPermitState = permit.second
        setActive(false)
    }

    private fun addPhotoRow(onClick: () -> Unit): Pair<ImageView, TextView> {
        val row = LinearLayout(context).apply {
            orientation = HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            setBackgroundColor(resources.getColor(R.color.white))
            setPadding(dp(16), dp(12), dp(16), dp(12))
            setOnClickListener { if (inputEnabled) onClick() }
        }
        val image = ImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            setImageResource(R.drawable.icon_round_unpic)
        }
        row.addView(image, LayoutParams(dp(96), dp(72)))
        val state = TextView(context).apply {
            text = "点击上传"
            textSize = 13f
            setTextColor(resources.getColor(R.color.color_999999))
            setPadding(dp(12), 0, 0, 0)
        }
        row.addView(state, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        return Pair(image, state)
    }

    private fun pickPhoto(requestCode: Int) {
        val activity = context as? Activity ?: return
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        activity.startActivityForResult(intent, requestCode)
    }

    override fun setData(data: BusinessRegisterInfo?) {
        info = data ?: BusinessRegisterInfo()
        tvLicenseState.text = if (info.business_license.isNullOrEmpty()) "点击上传" else "已上传"
        tvPermitState.text = if (info.health_permits.isNullOrEmpty()) "点击上传" else "已上传"
        notifyInfoChanged()
    }

    override fun collect(): BusinessRegisterInfo? =
        if (info.business_license.isNullOrEmpty()) null else info

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode != REQUEST_LICENSE && requestCode != REQUEST_PERMIT) return
        if (resultCode != Activity.RESULT_OK) return
        val uri = data?.data ?: return
        val file = copyToCache(uri) ?: return
        val isLicense = requestCode == REQUEST_LICENSE
        val image = if (isLicense) ivLicense else ivPermit
        val state = if (isLicense) tvLicenseState else tvPermitState
        image.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
        state.text = "上传中 0%"
        UploadTask(object : UploadCallback {
            override fun onSuccess(result: String) {
                val url = try {
                    Gson().fromJson(result, UploadPicModel::class.java).result?.file_url
                } catch (e: Exception) {
                    null
                }
                if (url.isNullOrEmpty()) {
                    onError(Exception("upload data is empty"))
                    return
                }
                if (isLicense) info.business_license = arrayListOf(url) else info.health_permits = arrayListOf(url)
                state.text = "已上传"
                notifyInfoChanged()
            }

            override fun onProgress(progress: Int) {
                state.text = "上传中 $progress%"
            }

            override fun onError(e: Exception) {
                state.text = "上传失败，点击重试"
            }
        }).execute(file.absolutePath, NetworkAPIs.BASE_HTTP_URL + "/crm/common/uploadfile")
    }

    private fun copyToCache(uri: Uri): File? {
        return try {
            val file = File(context.cacheDir, "reg_photo_${System.currentTimeMillis()}.jpg")
            val input = context.contentResolver.openInputStream(uri) ?: return null
            input.use { file.outputStream().use { out -> it.copyTo(out) } }
            file
        } catch (e: Exception) {
            null
        }
    }

    companion object {
        const val REQUEST_LICENSE = 0x2a2
        const val REQUEST_PERMIT = 0x2a3
    }
}

/**
 * Logistic product choice: the products offered in the city, those the basic info allows
 * selectable; choosing one reports it (with the current product as from_logistic_type).
 */
class LogisticRegisterInfoView(context: Context) : RegisterInfoView<LogisticRegisterInfo>(context) {

    private var options: List<LogisticRegisterInfo> = emptyList()
    private var allowedTypes: List<Int>? = null
    private var current: LogisticRegisterInfo? = null
    private var selected: LogisticRegisterInfo? = null
    private var inVerify = false
    private val tvCity: TextView
    private val optionContainer: LinearLayout

    init {
        tvCity = TextView(context).apply {
            textSize = 13f
            setTextColor(resources.getColor(R.color.color_999999))
            setPadding(dp(16), dp(12), dp(16), dp(6))
        }
        addView(tvCity)
        optionContainer = LinearLayout(context).apply { orientation = VERTICAL }
        addView(optionContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setActive(false)
    }

    fun setLogisticList(list: List<LogisticRegisterInfo>) {
        options = list
        render()
    }

    fun setExtraData(list: ArrayList<*>) = setLogisticList(list.filterIsInstance<LogisticRegisterInfo>())

    fun setCityName(cityName: String) {
        tvCity.text = if (cityName.isEmpty()) "" else "当前城市：$cityName"
    }

    fun setLogisticTypes(types: List<Int>) {
        allowedTypes = types
        render()
    }

    fun setInVerify(verifying: Boolean) {
        inVerify = verifying
        render()
    }

    fun setCurrentLogistic(info: LogisticRegisterInfo?) {
        current = info
        if (selected == null) selected = info
        render()
    }

    override fun setActive(active: Boolean) {
        super.setActive(active)
        render()
    }

    override fun setData(data: LogisticRegisterInfo?) {
        selected = data
        render()
        notifyInfoChanged()
    }

    override fun collect(): LogisticRegisterInfo? = selected

    private fun isSelectable(option: LogisticRegisterInfo): Boolean {
        val type = option.logistic_type?.toIntOrNull()
        val allowed = allowedTypes?.let { type != null && it.contains(type) } ?: true
        return inputEnabled && !inVerify && option.enable && allowed
    }

    private fun render() {
        optionContainer.removeAllViews()
        for (option in options) {
            val chosen = option.logistic_type != null && option.logistic_type == selected?.logistic_type
            val row = LinearLayout(context).apply {
                orientation = HORIZONTAL
                gravity = Gravity.CENTER_VERTICAL
                setBackgroundColor(resources.getColor(R.color.white))
                setPadding(dp(16), dp(12), dp(16), dp(12))
                alpha = if (isSelectable(option) || chosen) 1f else 0.5f
                setOnClickListener {
                    if (!isSelectable(option)) return@setOnClickListener
                    selected = LogisticRegisterInfo(
                        logistic_type = option.logistic_type,
                        title = option.title,
                        sub_title = option.sub_title,
                        rights_num = option.rights_num,
                        from_logistic_type = current?.logistic_type,
                        enable = option.enable
                    )
                    render()
                    notifyInfoChanged()
                }
            }
            val texts = LinearLayout(context).apply { orientation = VERTICAL }
            texts.addView(TextView(context).apply {
                text = option.title ?: ""
                textSize = 15f
                setTextColor(resources.getColor(R.color.color_333333))
            })
            texts.addView(TextView(context).apply {
                text = option.sub_title ?: ""
                textSize = 12f
                setTextColor(resources.getColor(R.color.color_999999))
            })
            row.addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            row.addView(ImageView(context).apply {
                setImageResource(if (chosen) R.drawable.icon_round_selected else R.drawable.icon_round_unselected)
            }, LayoutParams(dp(20), dp(20)))
            optionContainer.addView(row, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply { bottomMargin = 1 })
        }
    }
}
