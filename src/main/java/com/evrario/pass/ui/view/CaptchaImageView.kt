/*
 * Shows a captcha image fetched on demand and reloads it whenever the view is tapped. loadCaptcha
 * shows a loading label and sends the request through RequestSender. In the callback it either
 * shows the returned bitmap and stores its token in captchaToken, or shows a failure label with a
 * toast and clears the token. captchaToken is empty until a load succeeds and is reset on any
 * failure.
 */
package com.evrario.pass.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.evrario.pass.core.base.RequestSender
import com.evrario.pass.core.task.NetResponseEvent
import com.evrario.pass.core.model.request.GetCaptchaPicUrlRequestModel
import com.evrario.pass.core.model.response.BaseResponseModel
import com.evrario.pass.core.model.response.CaptchaPicTaskModel
import com.evrario.pass.core.model.response.NetStatusFailed
import com.evrario.pass.core.model.response.NetStatusSuccess
import com.evrario.pass.ui.R
import com.evrario.pass.ui.util.ErrorToast

import kotlinx.android.synthetic.main.lib_pass_layout_captcha_image_view.view.*

import kotlin.jvm.JvmOverloads

class CaptchaImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * Token for the image on screen. It is empty at first and after a failed load, and it keeps
     * its previous value while a new load is in flight.
     */
    var captchaToken: String = ""

    init {
        View.inflate(context, R.layout.lib_pass_layout_captcha_image_view, this)
        // The whole view is its own click target, so tapping anywhere on it requests a fresh
        // image.
        setOnClickListener(this)
    }

    override fun onClick(v: View) {
        loadCaptcha()
    }

    fun loadCaptcha() {
        visibility = View.VISIBLE
        mTvCaptcha!!.visibility = View.VISIBLE
        mTvCaptcha!!.text = context.getString(R.string.loading)
        RequestSender.send(NetResponseEvent::class.java, GetCaptchaPicUrlRequestModel()) { event ->
            when (val result = event.response.status) {
                NetStatusSuccess -> {
                    // This unchecked cast relies on this request's response carrying a captcha
                    // payload.
                    val model: BaseResponseModel<CaptchaPicTaskModel> =
                        event.response.jsonData!! as BaseResponseModel<CaptchaPicTaskModel>
                    if (model.isResultSuccessful()) {
                        captchaToken = model.data?.token!!
                        mIvCaptcha?.setImageBitmap(model.data!!.bitmap)
                        mIvCaptcha?.visibility = View.VISIBLE
                        mTvCaptcha?.visibility = View.GONE
                    } else {
                        showLoadFailed(model.errmsg)
                    }
                }
                is NetStatusFailed -> {
                    showLoadFailed(result.errorMessage)
                }
            }
        }
    }

    /**
     * Failure path shared by an unsuccessful result and a failed request. It swaps the label text,
     * toasts the message and clears the token, leaving the image view's visibility as it was.
     */
    private fun showLoadFailed(s: String) {
        mTvCaptcha!!.visibility = View.VISIBLE
        mTvCaptcha!!.text = context.getString(R.string.load_failed)
        ErrorToast.show(s)
        captchaToken = ""
    }
}
