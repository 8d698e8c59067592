/*
 * Runs a two-step phone-number change. newMobileStep holds the VerifyMobilePage shown first, and
 * oldMobileStep holds the NewMobilePage shown after that page's callback fires. The title-bar back
 * button and the hardware back key share one listener. From the second page it returns to the
 * first, and from the first it cancels the modify_mobile flow through PageNavigator. The activity
 * also acts as MobileHost, keeping a mobile number that pages can set and read.
 */
package com.solrodor.passui;

import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.solrodor.libpasscore.flow.PageNavigator;
import com.solrodor.passui.base.BaseActivity;
import com.solrodor.passui.base.SetPasswordCallback;
import com.solrodor.passui.modifymobile.MobileHost;
import com.solrodor.passui.modifymobile.NewMobilePage;
import com.solrodor.passui.modifymobile.VerifyMobilePage;

@Instrumented
public class ModifyMobileNumActivity extends BaseActivity implements MobileHost {
    /**
     * Stays null until a page calls setMobileNum.
     */
    private String mobileNumber;
    private NewMobilePage oldMobileStep;
    private VerifyMobilePage newMobileStep;
    private View.OnClickListener nextClickListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // The listener is created after super.onCreate returns, and onKeyDown dereferences it
        // without a null check.
        initNextButton();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected void initPages() {
        this.oldMobileStep = new NewMobilePage();
        this.oldMobileStep.setHost(this);
        this.newMobileStep = new VerifyMobilePage();
        this.newMobileStep.setHost(this);
        // This callback is the only route to the new-number step.
        this.newMobileStep.setCallback(new SetPasswordCallback() {
            @Override
            public void onSwitch() {
                ModifyMobileNumActivity.this.showStep(ModifyMobileNumActivity.this.oldMobileStep, "更改绑定手机（2/2）");
            }
        });
        showStep(this.newMobileStep, "身份验证（1/2）");
    }

    private void initNextButton() {
        this.nextClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Leaving the first step cancels through PageNavigator instead of calling finish()
                // directly.
                if (ModifyMobileNumActivity.this.getCurrentPage() instanceof NewMobilePage) {
                    ModifyMobileNumActivity.this.showStep(ModifyMobileNumActivity.this.newMobileStep, "身份验证（1/2）");
                } else if (ModifyMobileNumActivity.this.getCurrentPage() instanceof VerifyMobilePage) {
                    new PageNavigator("modify_mobile").cancel(ModifyMobileNumActivity.this);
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
        // The back key reuses the title-bar listener with a null view, so both routes behave the
        // same, and super's back handling is skipped.
        this.nextClickListener.onClick(null);
        XrayTraceInstrument.exitOnKeyDown();
        return false;
    }

    @Override
    public void setMobileNum(String mobileNum) {
        this.mobileNumber = mobileNum;
    }

    @Override
    public String getMobileNum() {
        return this.mobileNumber;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
