/*
 * A compound view that turns a collapsed prompt (tvSmartCaseArea1) into an edit area where address
 * text can be typed or pasted, then confirmed. Tapping the prompt, or pasting non-empty clipboard
 * text, expands the edit area, focuses it and shows the keyboard. Losing focus with empty text
 * collapses it again. A text watcher shows the cancel control and enables confirm while the
 * trimmed text is non-empty. Confirm passes the text to confirmCallBack only when
 * SmartCaseParser.check accepts it. Views are looked up by id on every use, so the inflated layout
 * must contain all of them.
 */
package com.solrodor.merchant.widget

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.solrodor.util.InputMethodHelper
import com.solrodor.merchant.R
import com.solrodor.merchant.SmartCaseParser
import com.solrodor.merchant.common.getClipBoardInfo
import com.solrodor.merchant.common.getStringFromRID
import com.solrodor.merchant.common.showCenterToast
import com.solrodor.merchant.common.showKeyboard
import com.solrodor.merchant.ext.hide
import com.solrodor.merchant.ext.show

class SmartCaseAddressAreaView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet) {
    /**
     * Receives the untrimmed text after the parser check passes; when null, confirming only hides
     * the keyboard.
     */
    var confirmCallBack: ((String) -> Unit)? = null
    /**
     * Called before this view's own collapse logic runs, for every focus change of the edit field.
     */
    private var focusListener: ((View, Boolean) -> Unit)? = null
    /**
     * Looked up on each access, so it is null if the layout lacks etClipInfo.
     */
    val editText: EditText?
        get() = findViewById(R.id.etClipInfo)

    init {
        // Inflation must come before initView, since every findViewById there relies on the
        // inflated children.
        inflate(context, R.layout.layout_smart_case_area, this)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.tvSmartCaseArea1).show()
        findViewById<LinearLayout>(R.id.llCancelInfo).setOnClickListener { clearText() }
        findViewById<TextView>(R.id.tvConfirmSmartCase).setOnClickListener {
            // A toast is shown and the click ends when the field has no characters at all.
            if (findViewById<EditText>(R.id.etClipInfo).text.toString().isEmpty()) {
                showCenterToast(getStringFromRID(R.string.string_smart_info_empty))
                return@setOnClickListener
            }
            // When check returns false this listener does nothing further: no callback and no
            // keyboard change.
            if (SmartCaseParser.check(findViewById<EditText>(R.id.etClipInfo).text.toString()
                    ?: "", true)
            ) {
                confirmCallBack?.let { confirmCallBack?.invoke(findViewById<EditText>(R.id.etClipInfo).text.toString()) }
                (context as? Activity)?.let {
                    // The keyboard is hidden only when the view's context is itself an Activity.
                    InputMethodHelper.hideKeyboard(it)
                }
            }
        }

        findViewById<TextView>(R.id.tvSmartCaseArea1).setOnClickListener { switchInputArea(true) }
        findViewById<EditText>(R.id.etClipInfo).setOnFocusChangeListener { v, hasFoucs ->
            focusListener?.invoke(v, hasFoucs)
            // The view collapses only when focus is lost and the field is empty, so typed text
            // keeps the edit area open.
            if (!hasFoucs && findViewById<EditText>(R.id.etClipInfo).text.isNullOrEmpty()) {
                switchInputArea(false)
            }
        }
        findViewById<EditText>(R.id.etClipInfo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Whitespace-only input such as "  " trims to empty, which hides cancel and
                // disables confirm.
                updateCancelAndConfirm(
                    s.toString()?.trim()?.isNotEmpty() ?: false
                )
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // Shared by both paste controls. If the clipboard is empty, the text and area are left as
        // they were. Otherwise setText fires the watcher, enabling confirm.
        val onClickView: (View) -> Unit = {
            val clipInfo = getClipBoardInfo(context)
            if (clipInfo.isNotEmpty()) {
                findViewById<EditText>(R.id.etClipInfo).setText(clipInfo)
                switchInputArea(true)
            }
        }

        findViewById<RelativeLayout>(R.id.rlPaste).setOnClickListener(onClickView)

        findViewById<LinearLayout>(R.id.llPaste).setOnClickListener(onClickView)
    }

    fun setEtOnFocusChangeListener(listener: (View, Boolean) -> Unit) {
        this.focusListener = listener
    }

    /**
     * The three paste-related views are always shown or hidden together.
     */
    fun setPasteVisible(visible: Boolean) {
        if (visible) {
            findViewById<RelativeLayout>(R.id.rlPaste).show()
            findViewById<TextView>(R.id.tvPaste).show()
            findViewById<LinearLayout>(R.id.llPaste).show()
        } else {
            findViewById<RelativeLayout>(R.id.rlPaste).hide()
            findViewById<TextView>(R.id.tvPaste).hide()
            findViewById<LinearLayout>(R.id.llPaste).hide()
        }
    }

    /**
     * true hides the prompt, shows the edit area and requests focus; false only restores the
     * prompt.
     */
    private fun switchInputArea(smart: Boolean) {

        if (smart) {
            findViewById<TextView>(R.id.tvSmartCaseArea1).hide()
            findViewById<ConstraintLayout>(R.id.layoutSmartCaseArea2).show()
            getFocus()
            if (findViewById<EditText>(R.id.etClipInfo).text?.length ?: 0 > 0) {

            }
        } else {
            findViewById<TextView>(R.id.tvSmartCaseArea1).show()
            findViewById<ConstraintLayout>(R.id.layoutSmartCaseArea2).hide()
        }
    }


    private fun getFocus() {
        // The focusable flags are set before requestFocus so the field can accept the focus
        // request.
        findViewById<EditText>(R.id.etClipInfo).isFocusable = true
        findViewById<EditText>(R.id.etClipInfo).isFocusableInTouchMode = true
        findViewById<EditText>(R.id.etClipInfo).requestFocus()
        showKeyboard(findViewById<EditText>(R.id.etClipInfo))
    }

    private fun updateCancelAndConfirm(isEnable: Boolean) {
        if (isEnable) {
            findViewById<LinearLayout>(R.id.llCancelInfo).show()

            findViewById<TextView>(R.id.tvConfirmSmartCase).let {
                it.isEnabled=true
            }
        } else {
            findViewById<LinearLayout>(R.id.llCancelInfo).hide()

            findViewById<TextView>(R.id.tvConfirmSmartCase).let {
                it.isEnabled=false
            }
        }
    }

    private fun clearText() {
        // Clearing fires the text watcher, which hides cancel and disables confirm; the area stays
        // expanded until focus is lost.
        findViewById<EditText>(R.id.etClipInfo).setText("")
    }

    /**
     * Changes only the confirm label, not its enabled state or action.
     */
    fun setConfrimValue(text:String){
        findViewById<TextView>(R.id.tvConfirmSmartCase).text=text
    }
}
