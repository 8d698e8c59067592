/*
 * Runs a two-step password reset: a VerifyIdentityPage first, then a ChangePasswordPage once that
 * page's callback fires. The title-bar back button and the hardware back key share one listener.
 * From the password step that listener returns to verification, and from the verification step it
 * finishes the activity. The activity also acts as StepTitleHost, keeping a step title in a field
 * the pages can set and read.
 */
package com.solrodor.passui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.solrodor.passui.base.BaseActivity;
import com.solrodor.passui.base.SetPasswordCallback;
import com.solrodor.passui.forgetpwd.ChangePasswordPage;
import com.solrodor.passui.forgetpwd.StepTitleHost;
import com.solrodor.passui.forgetpwd.VerifyIdentityPage;

@Instrumented
public class ForgetPwdActivity extends BaseActivity implements StepTitleHost {
    /**
     * Stores whatever setStepTitle last received, and getStepTitle returns it.
     */
    private String inputValue;
    private ChangePasswordPage changePwdStep;
    private VerifyIdentityPage identityStep;
    private View.OnClickListener nextClickListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // The listener is created only after super.onCreate returns, and onKeyDown dereferences it
        // without a null check.
        initNextButton();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void initPages() {
        this.changePwdStep = new ChangePasswordPage();
        this.changePwdStep.setHost(this);
        this.identityStep = new VerifyIdentityPage();
        this.identityStep.setHost(this);
        // This callback is the only way forward to the second step. Each title carries the step
        // counter shown to the user.
        this.identityStep.setCallback(new SetPasswordCallback() {
            @Override
            public void onSwitch() {
                ForgetPwdActivity.this.showStep(ForgetPwdActivity.this.changePwdStep, "更改密码（2/2）");
            }
        });
        showStep(this.identityStep, "身份验证（1/2）");
    }

    private void initNextButton() {
        this.nextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Back moves one step backwards: the password page returns to verification, and
                // verification closes the screen. Any other current page is ignored.
                if (ForgetPwdActivity.this.getCurrentPage() instanceof ChangePasswordPage) {
                    ForgetPwdActivity.this.showStep(ForgetPwdActivity.this.identityStep, "身份验证（1/2）");
                } else if (ForgetPwdActivity.this.getCurrentPage() instanceof VerifyIdentityPage) {
                    ForgetPwdActivity.this.finish();
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        setOnBackClickListener(this.nextClickListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        // 4 is the back key
        if (keyCode != 4) {
            boolean onKeyDown = super.onKeyDown(keyCode, event);
            XrayTraceInstrument.exitOnKeyDown();
            return onKeyDown;
        }
        // The view argument is null here because the listener only passes it to
        // XrayTraceInstrument.
        this.nextClickListener.onClick(null);
        XrayTraceInstrument.exitOnKeyDown();
        // super.onKeyDown is skipped for the back key, so the superclass's own back handling never
        // runs.
        return false;
    }

    /**
     * A null context does nothing. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start this
     * screen.
     */
    static void start(Context context) {
        if (context != null) {
            Intent intent = new Intent(context, ForgetPwdActivity.class);
            intent.setAction(ForgetPwdActivity.class.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
        }
    }

    @Override
    public void setStepTitle(String title) {
        this.inputValue = title;
    }

    @Override
    public String getStepTitle() {
        return this.inputValue;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
