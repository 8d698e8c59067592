/*
 * Input row with key and value text fields and an optional delete icon. The key and value getters
 * read the current EditText text on every access, so they always reflect what the user typed.
 * isValid checks that both are filled, and setDeleteAction controls whether the icon is shown and
 * what a click on it runs.
 */
package com.miravio.tools.lib.woodpecker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.miravio.tools.lib.woodpecker.R

internal class CustomParamView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ConstraintLayout(context, attrs) {

    var key: String = ""
        get() = findViewById<EditText>(R.id.etKey).text.toString()

    var value: String = ""
        get() = findViewById<EditText>(R.id.etValue).text.toString()

    init {
        View.inflate(context, R.layout.item_custom_param_view, this)
    }

    fun isValid(): Boolean {
        // Only emptiness is checked, so whitespace counts; for example, key " " with value "1"
        // passes.
        return key.isNotEmpty() && value.isNotEmpty()
    }

    /**
     * Hiding the icon leaves any listener set by an earlier call still attached.
     */
    fun setDeleteAction(showDelete: Boolean, callBack: () -> Unit) {
        if (showDelete) {
            findViewById<ImageView>(R.id.ivDelCp).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivDelCp).setOnClickListener(
                    DeleteClickListener(callBack)
            )
        } else {
            findViewById<ImageView>(R.id.ivDelCp).visibility = View.GONE
        }
    }

    /**
     * Wraps the lambda so each click on the icon runs callBack once.
     */
    private class DeleteClickListener(private val callBack: () -> Unit) : View.OnClickListener {
        override fun onClick(v: View) {
            callBack()
        }

    }
}
