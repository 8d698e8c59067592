/*
 * Shows a six-character PIN entry as a row of dot images driven by one NullMenuEditText. The text
 * watcher set up in init calls refreshDots after each edit, which shows one dot per typed
 * character and fires the registered listener when the text reaches six characters. clearPwd and
 * getPwdString work on that same field, so all state lives in its text.
 */
package com.solrodor.merchant.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import com.miravio.pass.ui.view.NullMenuEditText
import com.solrodor.merchant.R

class PwdInputView(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    var root: View
    private val dots = mutableListOf<ImageView>()
    private var pwdInputListener: (() -> Unit)? = null

    init {
        root = View.inflate(context, R.layout.view_pwd_input, null)
        addView(root)
        root.findViewById<NullMenuEditText>(R.id.et_pwd_input).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                refreshDots()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })
        // Order matters: the list index is the character position, so iv_pwd_input_1 must be added
        // first.
        dots.add(root.findViewById(R.id.iv_pwd_input_1))
        dots.add(root.findViewById(R.id.iv_pwd_input_2))
        dots.add(root.findViewById(R.id.iv_pwd_input_3))
        dots.add(root.findViewById(R.id.iv_pwd_input_4))
        dots.add(root.findViewById(R.id.iv_pwd_input_5))
        dots.add(root.findViewById(R.id.iv_pwd_input_6))
    }

    private fun refreshDots() {
        val et_pwd_input = root.findViewById<NullMenuEditText>(R.id.et_pwd_input)
        val pwd = et_pwd_input.text.toString()

        dots.forEachIndexed { index, imageView ->
            if (index < pwd.length) {
                imageView.visibility = View.VISIBLE
            } else {
                imageView.visibility = View.GONE
            }
        }
        // Fires on every edit that leaves exactly six characters, and is skipped if no listener
        // has been set yet.
        if (pwd.length == 6) {
            pwdInputListener?.invoke()
        }

    }

    fun clearPwd() {
        val et_pwd_input = root.findViewById<NullMenuEditText>(R.id.et_pwd_input)
        // The watcher runs on this change too, hiding every dot without invoking the listener.
        et_pwd_input.setText("")
    }

    fun setPwdInputListener(action: () -> Unit) {
        pwdInputListener = action
    }

    fun getPwdString(): String {
        val et_pwd_input = root.findViewById<NullMenuEditText>(R.id.et_pwd_input)
        return et_pwd_input.text.toString()
    }
}
