package com.solrodor.merchant.complaint.view

import android.content.Context
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView

/**
 * A section of the complaint form: a title and its fields, one a row. Every change re-checks the
 * section and reports it to the result action.
 */
abstract class ComplaintFormSection(context: Context, title: String) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        setPadding(32, 24, 32, 24)
        addView(TextView(context).apply {
            text = title
            textSize = 15f
        })
    }

    protected fun field(hint: String, number: Boolean = false): EditText {
        val edit = EditText(context)
        edit.hint = hint
        if (number) {
            edit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        }
        edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                report()
            }
        })
        addView(edit)
        return edit
    }

    protected fun yesNo(question: String): RadioGroup {
        addView(TextView(context).apply { text = question })
        val group = RadioGroup(context)
        group.orientation = HORIZONTAL
        group.addView(RadioButton(context).apply { text = "是"; id = YES })
        group.addView(RadioButton(context).apply { text = "否"; id = NO })
        group.setOnCheckedChangeListener { _, _ -> report() }
        addView(group)
        return group
    }

    /** "1" for yes, "0" for no, "" when not answered */
    protected fun RadioGroup.answer(): String = when (checkedRadioButtonId) {
        YES -> "1"
        NO -> "0"
        else -> ""
    }

    protected abstract fun report()

    companion object {
        private const val YES = 1
        private const val NO = 2
    }
}

/**
 * 联系人与电话：结果为 [联系人, 电话]，两项都填才有效
 */
class RemarkView(context: Context) : ComplaintFormSection(context, "联系方式") {
    private var resultAction: ((Boolean, List<String>) -> Unit)? = null
    private val contact = field("联系人")
    private val phone = field("联系电话", number = true)

    fun setResultAction(action: (valid: Boolean, list: List<String>) -> Unit) {
        resultAction = action
        report()
    }

    override fun report() {
        val list = listOf(contact.text.toString().trim(), phone.text.toString().trim())
        resultAction?.invoke(list.all { it.isNotEmpty() }, list)
    }
}

/**
 * 其他运单问题：结果为 [问题描述]
 */
class OtherNoteView(context: Context) : ComplaintFormSection(context, "问题描述") {
    private var resultAction: ((Boolean, List<String>) -> Unit)? = null
    private val note = field("请描述您遇到的问题")

    fun setResultAction(action: (valid: Boolean, list: List<String>) -> Unit) {
        resultAction = action
        report()
    }

    override fun report() {
        val text = note.text.toString().trim()
        resultAction?.invoke(text.isNotEmpty(), listOf(text))
    }
}

/**
 * 物品信息。type 1（破损）：[名称, 数量, 金额]；type 2（遗失）：[是否全部遗失(1/0), 名称, 数量, 金额]。
 * 品牌（两种）和特征（遗失）选填，放在 map 的 brand、feature 里。
 */
class GoodsTypeView(private val type: Int, context: Context) : ComplaintFormSection(context, if (type == 2) "遗失物品" else "破损物品") {
    private var resultAction: ((Boolean, List<String>, Map<String, String>) -> Unit)? = null
    private val lossAll: RadioGroup? = if (type == 2) yesNo("是否全部遗失") else null
    private val name = field("物品名称")
    private val number = field("物品数量", number = true)
    private val amount = field("物品金额（元）", number = true)
    private val brand = field("品牌（选填）")
    private val feature: EditText? = if (type == 2) field("物品特征（选填）") else null

    fun setResultAction(action: (valid: Boolean, list: List<String>, map: Map<String, String>) -> Unit) {
        resultAction = action
        report()
    }

    override fun report() {
        val list = ArrayList<String>()
        lossAll?.let { list.add(it.answer()) }
        list.add(name.text.toString().trim())
        list.add(number.text.toString().trim())
        list.add(amount.text.toString().trim())
        val map = HashMap<String, String>()
        map["brand"] = brand.text.toString().trim()
        feature?.let { map["feature"] = it.text.toString().trim() }
        resultAction?.invoke(list.all { it.isNotEmpty() }, list, map)
    }
}

/**
 * 包装材料。type 1（破损）：[材料, 外包装是否破损, 是否有填充物, 是否当面验货]；
 * type 2（遗失）：[材料, 包装特征, 是否当面验货]。材料从 setData 的选项中选一个。
 */
class MaterialListView(private val type: Int, context: Context) : ComplaintFormSection(context, "包装信息") {
    private var resultAction: ((Boolean, List<String>) -> Unit)? = null
    private val materials = LinearLayout(context).apply { orientation = VERTICAL }
    private var selected = ""
    private val outerDamage: RadioGroup?
    private val fillers: RadioGroup?
    private val outerFeature: EditText?
    private val inspection: RadioGroup

    init {
        addView(materials)
        if (type == 2) {
            outerDamage = null
            fillers = null
            outerFeature = field("包装特征")
        } else {
            outerDamage = yesNo("外包装是否破损")
            fillers = yesNo("是否有内填充物")
            outerFeature = null
        }
        inspection = yesNo("是否当面验货")
    }

    fun setData(list: List<String>) {
        materials.removeAllViews()
        list.forEach { item ->
            materials.addView(CheckBox(context).apply {
                text = item
                setOnClickListener {
                    selected = if (isChecked) item else ""
                    for (i in 0 until materials.childCount) {
                        val other = materials.getChildAt(i) as CheckBox
                        if (other !== this) other.isChecked = false
                    }
                    report()
                }
            })
        }
    }

    fun setResultAction(action: (valid: Boolean, list: List<String>) -> Unit) {
        resultAction = action
        report()
    }

    override fun report() {
        val list = ArrayList<String>()
        list.add(selected)
        if (type == 2) {
            list.add(outerFeature?.text?.toString()?.trim() ?: "")
        } else {
            list.add(outerDamage?.answer() ?: "")
            list.add(fillers?.answer() ?: "")
        }
        list.add(inspection.answer())
        resultAction?.invoke(list.all { it.isNotEmpty() }, list)
    }
}
