/*
 * A frame layout that shows a captcha image fetched through PassCore and fetches a new one when
 * tapped. A tap calls refreshCaptcha unless the "加载中..." label is visible, which marks a fetch
 * already in flight. refreshCaptcha shows that label and requests a captcha. On success the
 * callback shows the bitmap, hides the label and stores the token. On error or failure it shows
 * "加载失败", shows the message and sets the token to null.
 */
package com.solrodor.passui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.solrodor.libpasscore.PassCore;
import com.solrodor.libpasscore.callback.CaptchaCallback;
import com.solrodor.passui.R;
import com.solrodor.passui.utils.PwdValidator;

/**
 * 图形验证码，点击刷新
 */
@Instrumented
public class CaptchaImageView extends FrameLayout implements View.OnClickListener {

    private ViewGroup container;
    private ImageView captchaImage;
    private TextView captchaText;

    /**
     * Empty string until the first load, the server token after a success, and null after an error
     * or failure, so callers of getCaptchaToken must handle all three.
     */
    private String captchaToken = "";
    private Context context;

    public CaptchaImageView(Context context) {
        super(context);
        initView(context);
    }

    public CaptchaImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this view as the root attaches the layout to it and returns the root, so
        // container is this CaptchaImageView itself.
        container = (ViewGroup) inflate(context, R.layout.custom_captcha_image_view, this);
        captchaImage = (ImageView) container.findViewById(R.id.iv_captcha);
        captchaText = (TextView) container.findViewById(R.id.tv_captcha);
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        XrayTraceInstrument.enterViewOnClick(this, v);
        if (captchaText != null) {
            // ignore clicks while a captcha is already loading
            if (("加载中...".contentEquals(captchaText.getText()) && captchaText.getVisibility() == VISIBLE)) {
                XrayTraceInstrument.exitViewOnClick();
                return;
            }
        }
        refreshCaptcha();
        XrayTraceInstrument.exitViewOnClick();
    }

    public void refreshCaptcha() {
        // Also makes the whole view visible, so calling this on a hidden captcha view reveals it.
        setVisibility(VISIBLE);
        captchaText.setVisibility(VISIBLE);
        captchaText.setText("加载中...");
        PassCore.getCaptcha(new CaptchaCallback() {
            @Override
            public void onCaptchaLoaded(Bitmap bitmap, String token) {
                captchaImage.setImageBitmap(bitmap);
                captchaImage.setVisibility(VISIBLE);
                captchaText.setVisibility(GONE);
                captchaToken = token;
            }

            @Override
            public void onError(int code, String msg) {
                captchaText.setVisibility(VISIBLE);
                captchaText.setText("加载失败");
                PwdValidator.showMessage(context, msg);
                captchaToken = null;
            }

            @Override
            public void onFailure(int code, String errMsg, String tag) {
                // Runs the base callback's handling first, then updates the label and token as
                // onError does.
                super.onFailure(code, errMsg, tag);
                captchaText.setVisibility(VISIBLE);
                captchaText.setText("加载失败");
                PwdValidator.showMessage(context, errMsg);
                captchaToken = null;
            }
        });
    }

    public String getCaptchaToken() {
        return captchaToken;
    }
}
