/*
 * Lets the user change their password. The old, new and confirm fields feed an InputWatcher, which
 * enables the submit button only while all three are filled in. A TextWatcher shared by the three
 * fields hides the error line as soon as any field is edited. On submit the code checks for empty
 * fields, runs PwdValidator, then calls PassService.modifyPwd. Success completes the "modify_pwd"
 * PageNavigator flow, and failure shows the server message in place of the password-rule text. The
 * back key and the title bar's left button both cancel that same flow.
 */
package com.solrodor.passui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.solrodor.libpasscore.PassService;
import com.solrodor.libpasscore.network.RequestCallback;
import com.solrodor.libpasscore.page.PageNavigator;
import com.solrodor.passui.base.TitleBarActivity;
import com.solrodor.passui.util.PwdValidator;
import com.solrodor.passui.util.ToastUtil;
import com.solrodor.passui.widget.InputWatcher;

/**
 * 修改密码页面
 */
@Instrumented
public class ModifyPwdActivity extends TitleBarActivity {

    /**
     * Set up in initViews, and only for its side effect: its listener switches submitButton on and
     * off as the watched fields become complete or incomplete.
     */
    private InputWatcher inputWatcher;
    private EditText oldPwdInput;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button submitButton;
    private TextView errorView;

    /**
     * Always in the opposite visibility state to errorView: hideError shows it and showError hides
     * it, so only one of the two lines is visible at a time.
     */
    private TextView ruleView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Each callback is wrapped in a pair of enter and exit trace calls. Every return path in
        // these methods calls the matching exit, so any new early return needs its own exit call.
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);

        initViews();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_modify_pwd;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        XrayTraceInstrument.enterOnKeyDown(this, keyCode, event);
        // The back key cancels the "modify_pwd" flow and returns false without calling
        // super.onKeyDown, so the default back handling never runs for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            new PageNavigator("modify_pwd").cancel(this);
            XrayTraceInstrument.exitOnKeyDown();
            return false;
        }
        boolean handled = super.onKeyDown(keyCode, event);
        XrayTraceInstrument.exitOnKeyDown();
        return handled;
    }

    private void initViews() {
        oldPwdInput = (EditText) findViewById(R.id.et_old_pwd);
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_confirm_new_pwd);
        errorView = (TextView) findViewById(R.id.tv_error);
        ruleView = (TextView) findViewById(R.id.tv_pwd_rule);
        // Must run before the InputWatcher is built, because the watcher's callbacks use
        // submitButton and would hit a null field otherwise.
        initSubmitButton();
        initTitleBar();
        inputWatcher = new InputWatcher(new InputWatcher.InputWatcherListener() {
            @Override
            public void onInputComplete() {
                submitButton.setEnabled(true);
            }

            @Override
            public void onInputIncomplete() {
                submitButton.setEnabled(false);
            }
        });
        // A single instance serves all three fields. Only beforeTextChanged does anything: it
        // clears any error so the rule text comes back the moment the user edits.
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                hideError();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        XrayTraceInstrument.addTextChangedListener(oldPwdInput, textWatcher);
        XrayTraceInstrument.addTextChangedListener(newPwdInput, textWatcher);
        XrayTraceInstrument.addTextChangedListener(confirmPwdInput, textWatcher);

        // Each field is registered under its own tag, which keeps the three fields apart inside
        // the watcher.
        inputWatcher.watch(oldPwdInput, "oldpwd");
        inputWatcher.watch(newPwdInput, "newpwd");
        inputWatcher.watch(confirmPwdInput, "confirmpwd");

        TextView resetPwdTv = (TextView) findViewById(R.id.resetPwdTv);
        resetPwdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Lets a user who has forgotten the old password switch to the reset flow from
                // this screen.
                PassLauncher.openResetPwd(ModifyPwdActivity.this);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    private void initTitleBar() {
        titleBar.setTitleContent("修改密码");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                new PageNavigator("modify_pwd").cancel(ModifyPwdActivity.this);
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    private void initSubmitButton() {
        submitButton = (Button) findViewById(R.id.btn_modify);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                hideError();
                // Only the old and new values are sent to the service; the confirm field is read
                // only by PwdValidator.
                String oldPwd = oldPwdInput.getEditableText().toString();
                String newPwd = newPwdInput.getEditableText().toString();
                // Only the old and new fields are checked here, and the result is a toast. An
                // empty confirm field is left to validateNewPwd inside validateInput.
                if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd)) {
                    ToastUtil.show(getApplicationContext(), "请输入完整信息");
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                if (!validateInput()) {
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                // The callback ties the request to the page flow. On success the "modify_pwd" flow
                // is completed. On failure the message replaces the rule text until the next edit
                // or submit calls hideError.
                PassService.modifyPwd(oldPwd, newPwd, new RequestCallback() {
                    @Override
                    public void onSuccess(String original) {
                        new PageNavigator("modify_pwd").complete(ModifyPwdActivity.this);
                    }

                    @Override
                    public void onFailure(int originCode, String message, String original) {
                        showError(message);
                    }
                });
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    /**
     * Resets the error line and brings back the rule text; called at the start of each submit and
     * on every text change.
     */
    private void hideError() {
        errorView.setText(null);
        errorView.setVisibility(View.GONE);
        ruleView.setVisibility(View.VISIBLE);

    }

    private void showError(String msg) {
        errorView.setText(msg);
        errorView.setVisibility(View.VISIBLE);
        ruleView.setVisibility(View.GONE);
    }

    /**
     * Returns false at the first failing check. An empty old password shows old_pwd_null_tips; the
     * new and confirm rules are left to PwdValidator.validateNewPwd, called with the flag true.
     */
    private boolean validateInput() {

        if (PwdValidator.isEmpty(oldPwdInput)) {
            PwdValidator.showTips(this, R.string.old_pwd_null_tips);
            return false;
        }
        if (!PwdValidator.validateNewPwd(this, newPwdInput, confirmPwdInput, true)) {
            return false;
        }
        return true;
    }

    /**
     * Does nothing when context is null. FLAG_ACTIVITY_NEW_TASK lets the screen start from a
     * context that is not an Activity, and FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS keeps the task out
     * of the recents list.
     */
    static void start(Context context) {
        if (context == null) {
            return;
        }

        Intent intent = new Intent(context, ModifyPwdActivity.class);
        intent.setAction(ModifyPwdActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        XrayTraceInstrument.enterOnWindowFocusChanged(this, hasFocus);
        super.onWindowFocusChanged(hasFocus);
        XrayTraceInstrument.exitOnWindowFocusChanged(this);
    }

}
