/*
 * Collects a company's name, picked address, house number, contact name, optional email and
 * license image, then submits them through CreateBusinessTask. onCreateView builds the two section
 * models before inflating the layout, and onViewCreated hands them to the two
 * BindCompanyInformationView sections, both using dataChangeBlock as the text callback. Typed
 * values and picker results are kept in private fields, and each text or license change re-runs
 * isFormValid to enable or disable the submit button. The address comes back through
 * onActivityResult from IndividualRegPoiActivity, and any other result goes to the license item
 * view. A successful submit sets RESULT_OK on the host activity and finishes it.
 */
package com.solrodor.merchant.usercenter.company

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.solrodor.merchant.R
import com.solrodor.merchant.base.BaseFragment
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.common.log.LogCenter
import com.solrodor.merchant.complaint.view.CommonConfirmButtonView
import com.solrodor.merchant.ext.request
import com.solrodor.merchant.ext.showToast
import com.solrodor.merchant.hybrid.MerchantHybridActivity
import com.solrodor.merchant.individual.BqType
import com.solrodor.merchant.individual.IndividualBQItemView
import com.solrodor.merchant.individual.IndividualRegPoiActivity
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.network.netservice.CreateBusinessTask
import com.solrodor.merchant.uikit.BindCompanyInformationView
import com.solrodor.merchant.uikit.BindCompanyTitleView
import com.solrodor.merchant.widget.common.SFEditTextLayout
import com.miravio.ktx.span.SpanBuilder
import com.miravio.pass.ui.util.ClickActionListener
import com.miravio.smart.json.JsonSerializer
import com.solrodor.utils.StringUtils
import java.util.regex.Pattern

class BindCompanyFragment : BaseFragment() {
    /**
     * Holds the heading text and icon for the two form sections; buildCommonData and
     * buildContactData each read both properties for their own section.
     */
    enum class Title {
        BasicInformation,
        Contacts;

        val titleText: String
            get() = when (this) {
                BasicInformation -> "基本信息"
                Contacts -> "联系人"
            }

        val titleIcon: Int
            get() = when (this) {
                BasicInformation -> R.drawable.business_details_icon_basic_information
                Contacts -> R.drawable.business_icon_contact_information
            }
    }

    /**
     * Assigned by initData from onCreateView and read in onViewCreated, so initData must run first
     * or the lateinit access throws.
     */
    private lateinit var commModel: BindCompanyInformationView.Model
    private lateinit var contactModel: BindCompanyInformationView.Model

    /**
     * Form state mirrored from the inputs and pickers; all fields start null, and submitData turns
     * any value that is still null into an empty string.
     */
    private var companyName: String? = null
    private var addressItem: AddressListItemModel? = null
    private var companyAddressDetail: String? = null
    private var contactName: String? = null
    private var contactEmail: String? = null
    private var licenseItem: BqType? = null
    private var licenseUrl: String? = null

    /**
     * The address field the user last tapped, kept so that onActivityResult can write the picked
     * address into it.
     */
    private var currentLayout: SFEditTextLayout? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initData()
        return inflater.inflate(R.layout.fragment_open_commercial_business, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Both sections report typing through the same dataChangeBlock, which tells fields apart
        // by each InputItemModel's action key.
        requireView().findViewById<BindCompanyInformationView>(R.id.bcivInformation)?.dataChangeBlock = ::dataChangeBlock
        requireView().findViewById<BindCompanyInformationView>(R.id.bcivInformation)?.model = commModel

        requireView().findViewById<BindCompanyInformationView>(R.id.bcivContact)?.dataChangeBlock = ::dataChangeBlock
        requireView().findViewById<BindCompanyInformationView>(R.id.bcivContact)?.model = contactModel

        // The chosen license type and uploaded URL are stored. Only a URL change re-checks the
        // button, and isFormValid checks neither license field.
        requireView().findViewById<IndividualBQItemView>(R.id.ibqLicense)?.bindItem(
                srcRes = R.drawable.icon_yingyezhizhao,
                text = SpanBuilder("营业执照", view.context).apply {
                    span("营业执照") { colorSpan(1) }
                }.spannableString,
                desc = "(支持jpg、png，小于2M)",
                examSrcRes = R.drawable.example_shop_licence,
                type = BqType.DEFAULT,
                showPhotoPicker = true,
                picUrl = "",
                onTypeChanged = {
                    licenseItem = it
                },
                onPicUrlChanged = {
                    licenseUrl = it
                    this.view?.findViewById<CommonConfirmButtonView>(R.id.confirmButton)?.apply {
                        setButtonEnabled(isFormValid())
                    }
                })

        requireView().findViewById<IndividualBQItemView>(R.id.ibqLicense)?.setOnClickAction {
            LogCenter.trackCompanyCreateLicenseClick()
        }

        requireView().findViewById<CommonConfirmButtonView>(R.id.confirmButton)?.apply {
            setButtonText("提交")
            // Starts disabled because every required field is empty until the user types or picks
            // an address.
            setButtonEnabled(false)
            clickListenerAction = action@{
                if (StringUtils.isSafeString(contactEmail)) {
                    val regex = "^[a-zA-Z0-9._%+|-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.[a-zA-Z]{2,}\$"
                    if (!Pattern.matches(regex, contactEmail)) {
                        showToast("请填写正确格式的电子邮箱")
                        return@action
                    }
                }
                submitData()
            }
        }

        requireView().findViewById<TextView>(R.id.tvInstructions)?.setOnClickListener(ClickActionListener {
            context?.let { ctx -> MerchantHybridActivity.start(ctx, "https://portal.example/crm/common/nologincheckrender/product/crm/page/company") }
        })
    }

    private fun initData() {
        buildCommonData()
        buildContactData()
    }

    private fun buildCommonData() {
        val titleModel = BindCompanyTitleView.DataModel(photo = Title.BasicInformation.titleIcon, desc = Title.BasicInformation.titleText)
        val inputItemModelList: MutableList<BindCompanyInformationView.InputItemModel> = mutableListOf()
        // These action strings are the keys that dataChangeBlock and itemClick switch on, so
        // renaming one means changing the matching when branch too.
        inputItemModelList.add(BindCompanyInformationView.InputItemModel(
                hint = "企业名称",
                action = "companyName",
                clickBlock = ::itemClick
        ))
        // Taps on the address row go to cityClickBlock instead of itemClick. Its key has no branch
        // in dataChangeBlock, so typing there never sets addressItem; only the picker result does.
        inputItemModelList.add(BindCompanyInformationView.InputItemModel(
                hint = "公司地址",
                action = "companyAddress",
                isEnableInput = true,
                clickBlock = ::cityClickBlock
        ))
        inputItemModelList.add(BindCompanyInformationView.InputItemModel(
                hint = "楼号/门牌号",
                action = "companyAddressDetail",
                clickBlock = ::itemClick
        ))
        commModel = BindCompanyInformationView.Model(titleModel, ArrayList(inputItemModelList))
    }

    private fun buildContactData() {
        val titleModel = BindCompanyTitleView.DataModel(photo = Title.Contacts.titleIcon, desc = Title.Contacts.titleText)
        val inputItemModelList: MutableList<BindCompanyInformationView.InputItemModel> = mutableListOf()
        inputItemModelList.add(BindCompanyInformationView.InputItemModel(
                hint = "联系人姓名",
                action = "contactName",
                clickBlock = ::itemClick
        ))
        inputItemModelList.add(BindCompanyInformationView.InputItemModel(
                hint = "电子邮箱（选填）",
                action = "contactEmail",
                clickBlock = ::itemClick
        ))
        contactModel = BindCompanyInformationView.Model(titleModel, ArrayList(inputItemModelList))
    }

    private fun dataChangeBlock(sfEditTextLayout: SFEditTextLayout, key: String) {
        // Trims the input and falls back to an empty string when the edit text or its text is
        // null, so a field of spaces counts as empty for isFormValid.
        val inputText = sfEditTextLayout.editText?.text?.trim()?.toString() ?: ""
        when (key) {
            "companyName" -> companyName = inputText
            "contactName" -> contactName = inputText
            "contactEmail" -> contactEmail = inputText
            "companyAddressDetail" -> companyAddressDetail = inputText
        }
        view?.findViewById<CommonConfirmButtonView>(R.id.confirmButton)?.apply {
            setButtonEnabled(isFormValid())
        }
    }

    /**
     * Requires company name, picked address, house number and contact name. Email and license are
     * not checked, so a form with those four filled and no email or license returns true.
     */
    private fun isFormValid(): Boolean {
        if (companyName.isNullOrEmpty()) return false
        if (addressItem == null) return false
        if (companyAddressDetail.isNullOrEmpty()) return false
        if (contactName.isNullOrEmpty()) return false
        return true
    }

    private fun cityClickBlock(sfEditTextLayout: SFEditTextLayout, key: String) {
        // Remembers the tapped field before the picker opens, so the result knows which layout to
        // fill.
        currentLayout = sfEditTextLayout
        LogCenter.trackCompanyCreateAddressClick()

        val intent = Intent(context, IndividualRegPoiActivity::class.java)
        intent.putExtra("hint", "请输入公司地址")
        // The extra is added only when CacheManager.isCustomer returns true.
        if (CacheManager.isCustomer()) {
            intent.putExtra("isMerchantReg", true)
        }
        // 291 is passed as the request code. onActivityResult does not compare it and branches on
        // whether an address extra came back.
        startActivityForResult(intent, 291)
    }

    /**
     * Only records analytics for the tapped field and changes no form state.
     */
    private fun itemClick(sfEditTextLayout: SFEditTextLayout, key: String) {
        when (key) {
            "companyName" -> LogCenter.trackCompanyCreateCompanyNameClick()
            "contactName" -> LogCenter.trackCompanyCreateContactNameClick()
            "contactEmail" -> LogCenter.trackCompanyCreateContactEmailClick()
            "companyAddressDetail" -> LogCenter.trackCompanyCreateHouseNumberClick()
        }
    }

    private fun submitData() {
        // Missing values are sent as empty strings. Longitude and latitude are sent as their
        // toString text.
        val params = CreateBusinessTask.Params(
                businessName = companyName ?: "",
                cityName = addressItem?.city_name ?: "",
                businessAddress = addressItem?.address ?: "",
                houseNumber = companyAddressDetail ?: "",
                lng = addressItem?.longitude?.toString() ?: "",
                lat = addressItem?.latitude?.toString() ?: "",
                contactName = contactName ?: "",
                license = licenseUrl ?: "",
                contactEmail = contactEmail ?: ""
        )
        // Paired with hideLoading, which is registered in onRequestEnd below.
        showLoading()
        requireContext().request(params, CreateBusinessTask::class.java) {
            onRequestEnd {
                hideLoading()
            }
            onSuccess {
                showToast("绑定成功")
                // Reports success to the caller with an empty Intent before closing the host
                // activity.
                activity?.setResult(Activity.RESULT_OK, Intent())
                activity?.finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A returned address item comes from the address picker; anything else goes to the license picker
        val poiStr = data?.getStringExtra("RESULT_ADDR_ITEM") ?: ""
        if (StringUtils.isSafeString(poiStr)) {
            // A JSON parse error is turned into null, and the elvis then returns early, so the
            // earlier address and the text shown for it stay as they were.
            val model = try {
                JsonSerializer.fromJsonType<AddressListItemModel>(poiStr, AddressListTypeToken().type)
            } catch (e: Throwable) {
                null
            } ?: return

            addressItem = model
            // Shows only the address string, in the field that cityClickBlock remembered.
            currentLayout?.setText(addressItem?.address)
        } else {
            // Results without an address, including a null data Intent, go to the license view
            // along with their request code.
            view?.findViewById<IndividualBQItemView>(R.id.ibqLicense)?.onPicResult(requestCode, data)
        }
    }

    override fun onDestroyView() {
        // Cancels any pending license upload while the view still exists, before super tears it
        // down.
        requireView().findViewById<IndividualBQItemView>(R.id.ibqLicense)?.cancelUpload()
        super.onDestroyView()
    }

    companion object
}
