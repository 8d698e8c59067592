/*
 * Hosts password-login and SMS-login pages and shows the one chosen by the login_type extra. Each
 * page switches to the other through its callback. Options come from this activity's manifest
 * meta-data. The agreement name and URL go to the password page, a forgot-password flag goes to
 * the SMS page, and a register flag adds a register button to the title bar. The back key cancels
 * the login flow through PageNavigator. The static starters put the login_type and alternative
 * extras into the launching intent.
 */
package com.solrodor.passui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.solrodor.libpasscore.flow.PageNavigator;
import com.solrodor.passui.base.BaseActivity;
import com.solrodor.passui.base.SetPasswordCallback;
import com.solrodor.passui.login.PasswordLoginPage;
import com.solrodor.passui.login.SmsLoginPage;

@Instrumented
public class LoginActivity extends BaseActivity {
    private PasswordLoginPage passwordLoginStep;
    private SmsLoginPage smsLoginStep;
    private String agreementName;
    private String agreementUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        // showLoginType uses passwordLoginStep and smsLoginStep, which stay null until initPages
        // has built them.
        initView();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void initView() {
        // A missing extra defaults to 0, which shows the password page. Values other than 0 and 1
        // show no page.
        showLoginType(getIntent().getIntExtra("login_type", 0));
        setupRegisterButton(hasRegisterEntrance());
    }

    @Override
    protected void initPages() {
        // The agreement fields must be loaded before the password page is built, because
        // newInstance takes them as arguments.
        loadAgreementMetaData();
        boolean hasForgotPwdEntrance = hasForgotPwdEntrance();
        this.passwordLoginStep = PasswordLoginPage.newInstance(this.agreementName, this.agreementUrl, isAlternative(), new SetPasswordCallback() {
            @Override
            public void onSwitch() {
                LoginActivity.this.showPage(LoginActivity.this.smsLoginStep);
            }
        });
        this.smsLoginStep = SmsLoginPage.newInstance(isAlternative(), hasForgotPwdEntrance, new SetPasswordCallback() {
            @Override
            public void onSwitch() {
                LoginActivity.this.showPage(LoginActivity.this.passwordLoginStep);
            }
        });
    }

    private void loadAgreementMetaData() {
        try {
            // 128 is PackageManager.GET_META_DATA. Without that flag, metaData is not filled in.
            ActivityInfo activityInfo = getPackageManager().getActivityInfo(getComponentName(), 128);
            this.agreementName = activityInfo.metaData.getString("agreement_name");
            this.agreementUrl = activityInfo.metaData.getString("agreement_url");
        } catch (Throwable th) {
        }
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
        // Back cancels the whole flow registered as "login" instead of switching pages, and
        // super's back handling is skipped.
        new PageNavigator("login").cancel(this);
        XrayTraceInstrument.exitOnKeyDown();
        return false;
    }

    private void showLoginType(int type) {
        switch (type) {
            case 0:
                showPage(this.passwordLoginStep);
                return;
            case 1:
                showPage(this.smsLoginStep);
                return;
            default:
                return;
        }
    }

    private boolean hasForgotPwdEntrance() {
        try {
            // A failed lookup or a missing bundle returns false, and Bundle.getBoolean also
            // returns false for a missing key.
            return getPackageManager().getActivityInfo(getComponentName(), 128).metaData.getBoolean("forgot_pwd_entrance");
        } catch (Throwable th) {
            return false;
        }
    }

    private boolean hasRegisterEntrance() {
        try {
            // Uses the same lookup and fallback as hasForgotPwdEntrance, reading the
            // register_entrance key.
            return getPackageManager().getActivityInfo(getComponentName(), 128).metaData.getBoolean("register_entrance");
        } catch (Throwable th) {
            return false;
        }
    }

    private void setupRegisterButton(boolean exist) {
        if (exist) {
            // The title bar is shown with a red register label.
            this.titleBar.setRightText("注册", Color.parseColor("#E7091D"));
            this.titleBar.setVisibility(View.VISIBLE);
            this.titleBar.setLeftDrawable(0);
            this.titleBar.setOnRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    XrayTraceInstrument.enterViewOnClick(this, v);
                    PassRouter.startRegister();
                    XrayTraceInstrument.exitViewOnClick();
                }
            });
        }
    }

    /**
     * The type codes 0 and 1 here must match the cases in showLoginType.
     */
    static void startPasswordLogin(Context context, boolean alternative) {
        startLogin(context, 0, alternative);
    }

    static void startSmsLogin(Context context, boolean alternative) {
        startLogin(context, 1, alternative);
    }

    /**
     * A null context does nothing. The flags let a non-Activity context start this screen.
     */
    private static void startLogin(Context context, int loginType, boolean alternative) {
        if (context != null) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setAction(LoginActivity.class.getName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            intent.putExtra("login_type", loginType);
            intent.putExtra("alternative", alternative);
            context.startActivity(intent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }
}
