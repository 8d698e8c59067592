/*
 * Builds a centered, small grey agreement sentence from a prefix followed by one to three protocol
 * names, and makes each name a clickable AgreementSpan. Callers set `start` to learn which
 * ProtocolItem was tapped, then call setProtocols with the items. Span offsets are worked out from
 * the lengths of the prefix, the names and the fixed separators, so each clickable range covers
 * exactly one name. LinkMovementMethod is installed so that the spans receive touch events.
 */
package com.evrario.pass.ui.view

import android.content.Context
import android.graphics.Color
import androidx.appcompat.widget.AppCompatTextView
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.Gravity
import com.evrario.pass.ui.PassUiResources
import com.evrario.pass.ui.ProtocolItem

class SFProtocolView : AppCompatTextView {

    constructor(context: Context) : super(context)
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet)
    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(context, attributeSet, defStyleAttr)

    /**
     * The span lambdas read this field when a click happens, not when the spans are built, so it
     * can be set before or after setProtocols; while it is null, the lambdas do nothing.
     */
    var start: ((protocol: ProtocolItem) -> Unit)? = null

    fun setProtocols(protocols: Array<ProtocolItem>?, preFix: String = getResString(PassUiResources.StringRes.autologin_agreement_text)) {
        // A null or empty array throws; with more than three items, only the first three are
        // shown.
        if (protocols == null || protocols.isEmpty()) throw IllegalStateException("plz add one protocol")
        var ss = SpannableString("")
        if (protocols.size <= 2) {
            val sb = StringBuilder(preFix)
                    .append(protocols[0].name)
            if (protocols.size > 1) sb.append(getResString(PassUiResources.StringRes.and)).append(protocols[1].name)
            ss = SpannableString(sb.toString())
            ss.setSpan(AgreementSpan(mUrl = protocols[0].url, mClick = { start?.invoke(protocols[0]) }), preFix.length, preFix.length + protocols[0].name.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // The +1 skips a separator that is assumed to be one character, and the span runs to
            // the end of the text. The offsets line up only when the joining string has that
            // length.
            if (protocols.size > 1) ss.setSpan(AgreementSpan(mUrl = protocols[1].url, mClick = { start?.invoke(protocols[1]) }), preFix.length + protocols[0].name.length + 1, sb.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            val firstName = protocols[0].name
            val secondName = protocols[1].name
            val thirdName = protocols[2].name
            // Fixed layout: the first name ends line one, and a connector plus two names separated
            // by 、 start line two.
            ss = SpannableString("$preFix$firstName\n和$secondName、$thirdName")
            ss.setSpan(AgreementSpan(mUrl = protocols[0].url, mClick = { start?.invoke(protocols[0]) }), preFix.length, preFix.length + firstName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // The +2 skips the newline and 和. For example, with a 5-character prefix and a
            // 4-character first name, span one covers 5..9 and span two starts at 11.
            ss.setSpan(AgreementSpan(mUrl = protocols[1].url, mClick = { start?.invoke(protocols[1]) }), preFix.length + firstName.length + 2, preFix.length + firstName.length + 2 + secondName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            // The +1 skips the single 、 between the second and third names.
            ss.setSpan(AgreementSpan(mUrl = protocols[2].url, mClick = { start?.invoke(protocols[2]) }), preFix.length + firstName.length + 2 + secondName.length + 1, preFix.length + firstName.length + 2 + secondName.length + 1 + thirdName.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        }
        this.gravity = Gravity.CENTER
        this.textSize = 12f
        this.setTextColor(Color.parseColor("#FF888888"))
        this.setLineSpacing(2f, 1.2f)
        this.text = ss
        // Without a movement method, the TextView does not pass clicks to ClickableSpans.
        this.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun getResString(id: Int): String {
        return context.getString(id)
    }

}
