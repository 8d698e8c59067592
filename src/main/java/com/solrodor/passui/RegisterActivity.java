/*
 * Hosts a two-step registration in one screen. showPage switches between a RegisterPresenter page
 * and a PasswordPresenter page. Both presenters take this activity as their RegisterView and pass
 * collected values back through its setters, which store phone, code and password. The agreement
 * name and URL handed to RegisterPresenter come from this activity's manifest meta-data. Back
 * steps from the password page to the register page, and from the register page cancels the
 * "register" flow.
 */
package com.solrodor.passui;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.solrodor.libpasscore.page.PageNavigator;
import com.solrodor.passui.base.BaseActivity;
import com.solrodor.passui.base.SetPasswordCallback;
import com.solrodor.passui.register.PasswordPresenter;
import com.solrodor.passui.register.RegisterPresenter;
import com.solrodor.passui.register.RegisterView;

/**
 * 注册页
 */
@Instrumented
public class RegisterActivity extends BaseActivity implements RegisterView {

    /**
     * Both presenters are created in initContent and live for the whole activity, so going back to
     * the register page reuses the same presenter.
     */
    private RegisterPresenter presenter;
    private PasswordPresenter passwordPresenter;

    private String phone;
    private String code;
    private String password;
    /**
     * The same listener is used for the on-screen back control; it shares handleBack with the back
     * key.
     */
    private View.OnClickListener backClickListener;
    private String agreementName;
    private String agreementUrl;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        initViews();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    private void initViews() {
        Intent intent = getIntent();
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                handleBack();
                XrayTraceInstrument.exitViewOnClick();
            }
        };
        setBackClickListener(backClickListener);
    }

    /**
     * Decides by the type of the current page: password page goes back to the register page,
     * register page cancels the flow, and any other page does nothing.
     */
    private void handleBack() {
        if (getCurrentPage() instanceof PasswordPresenter) {
            showPage(presenter, "注册");
        } else if (getCurrentPage() instanceof RegisterPresenter) {
            new PageNavigator("register").cancel(this);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        // The back key is always sent to handleBack and returns false without calling super, so
        // the default back handling never runs here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            XrayTraceInstrument.exitOnKeyDown();
            return false;
        }
        boolean handled = super.onKeyDown(keyCode, event);
        XrayTraceInstrument.exitOnKeyDown();
        return handled;
    }

    @Override
    protected void initContent() {
        // Must run before RegisterPresenter.newInstance, because the agreement fields are passed
        // into it at creation.
        loadAgreement();
        presenter = RegisterPresenter.newInstance(this.agreementName, this.agreementUrl, new SetPasswordCallback() {
            @Override
            public void onNext() {
                // RegisterPresenter calls this when its step is done, which moves the screen to
                // the password page.
                showPage(passwordPresenter, "设置密码");
            }
        });
        passwordPresenter = new PasswordPresenter();
        presenter.setView(this);
        passwordPresenter.setView(this);
        showPage(presenter, "注册");
    }

    private void loadAgreement() {
        try {
            PackageManager pkgManager = this.getPackageManager();
            ComponentName componentName = this.getComponentName();
            // GET_META_DATA is needed; without it activityInfo.metaData is not filled in.
            ActivityInfo activityInfo = pkgManager.getActivityInfo(componentName, PackageManager.GET_META_DATA);
            Bundle bundle = activityInfo.metaData;
            // With no meta-data bundle, bundle is null and the call throws. The catch below
            // swallows this and any other failure, leaving both agreement fields null for the
            // presenter.
            agreementName = bundle.getString("agreement_name");
            agreementUrl = bundle.getString("agreement_url");
        } catch (Throwable ignored) {
        }
    }

    /**
     * Does nothing when context is null. The flags let it start from a context that is not an
     * Activity and keep the task out of recents.
     */
    static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RegisterActivity.class);
        intent.setAction(RegisterActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns null until a presenter has called setPassword.
     */
    @Override
    public String getPassword() {
        return password;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
