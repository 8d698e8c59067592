/*
 * Editable text field with a drop-down arrow. Assigning hostDatas fills the field and attaches the
 * text watcher, and the arrow opens a SpinnerPopupWindow listing hostDatas; a pick is written into
 * the field. callback receives the text after edits and picks. The constructor requires a non-null
 * AttributeSet.
 */
package com.miravio.tools.lib.woodpecker.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.miravio.tools.lib.woodpecker.R

internal class EtAndSpinnerView @JvmOverloads constructor(
        context: Context,
        attributeSet: AttributeSet
) : ConstraintLayout(context, attributeSet) {
    /**
     * Each non-null assignment fills the field with the first item; the TextWatcher is added only
     * once, so callback fires once per edit.
     */
    var hostDatas: MutableList<String>? = null
        set(value) {
            field = value
            value?.let {
                setupEditText()
            }
        }
    /**
     * Read at call time, so it can be set before or after hostDatas. It is never called with empty
     * text.
     */
    var callback: ((text: String) -> Unit)? = null
    /**
     * Ensures only one TextWatcher is ever attached to etInfo.
     */
    private var textWatcherAdded = false

    init {
        View.inflate(context, R.layout.layout_et_and_spinner, this)
        setupListeners()
    }

    private fun setupListeners() {
        findViewById<ImageView>(R.id.ivArrowDown).setOnClickListener {
            showPopup()
        }
    }

    private fun setupEditText() {
        // A null or empty list leaves the current text unchanged.
        if (!hostDatas.isNullOrEmpty()) {
            findViewById<EditText>(R.id.etInfo).setText(hostDatas?.get(0) ?: "")
        }
        // On the first assignment the fill above happens before the watcher exists, so callback is
        // not called; on later assignments the watcher is present, so the fill reaches callback.
        if (textWatcherAdded) {
            return
        }
        textWatcherAdded = true
        findViewById<EditText>(R.id.etInfo).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Clearing the field does not notify callback, so callback never receives "".
                if (s.isNullOrEmpty()) {
                    return
                }
                callback?.invoke(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun showPopup() {
        val popup = SpinnerPopupWindow(context) {
            // An empty selection changes nothing.
            if (it.isNotEmpty()) {
                // setText also triggers the TextWatcher, so once hostDatas is set a popup choice
                // reaches callback through it alone.
                findViewById<EditText>(R.id.etInfo).setText(it)
                if (!textWatcherAdded) {
                    callback?.invoke(it)
                }
            }
        }
        // hostDatas is passed as is, even when null; the popup opens under etInfo with no offset.
        popup.setItems(hostDatas)
        popup.showAsDropDown(findViewById<EditText>(R.id.etInfo), 0, 0)
    }

}
