/*
 * Asks the user for a new password after a login attempt that handed back a token and an error
 * message. start packs the token, the error message, the account and the account key into extras.
 * onCreate reads them, builds the views and shows the error message at once in an ErrorDialog. The
 * submit button stays disabled until both fields are filled. A valid submit calls
 * PassService.resetPwd with the token. On success the account is stored under its key, the "login"
 * flow is completed and the screen finishes; on failure the message goes to errorView.
 */
package com.solrodor.passui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.solrodor.libpasscore.PassService;
import com.solrodor.libpasscore.callback.LoginCallback;
import com.solrodor.libpasscore.model.LoginTaskModel;
import com.solrodor.libpasscore.page.PageNavigator;
import com.solrodor.passui.base.TitleBarActivity;
import com.solrodor.passui.util.AccountStore;
import com.solrodor.passui.util.PwdValidator;
import com.solrodor.passui.widget.ErrorDialog;
import com.solrodor.passui.widget.InputWatcher;

@Instrumented
public class ResetPwdActivity extends TitleBarActivity {

    private InputWatcher inputWatcher;
    private EditText newPwdInput;
    private EditText confirmPwdInput;
    private Button submitButton;
    private TextView errorView;

    /**
     * All four values come from the launching intent and are null when start was not used to open
     * the screen.
     */
    private String token;
    private String errorMessage;
    private String inputAccount;
    private String inputAccountKey;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        XrayTraceInstrument.enterActivityLifecycleMethod(this, "onCreate");
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        token = intent.getStringExtra("token");
        errorMessage = intent.getStringExtra("err_msg");
        inputAccount = intent.getStringExtra("input_acc");
        inputAccountKey = intent.getStringExtra("input_acc_key");

        initViews();
        XrayTraceInstrument.exitActivityLifecycleMethod(this, "onCreate");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_pwd;
    }

    private void initViews() {
        newPwdInput = (EditText) findViewById(R.id.et_new_pwd);
        confirmPwdInput = (EditText) findViewById(R.id.et_confirm_new_pwd);
        errorView = (TextView) findViewById(R.id.tv_error);
        // Must run before the InputWatcher is created, since the watcher's listener uses
        // submitButton.
        initSubmitButton();
        // The dialog opens every time onCreate runs, so it appears again if the activity is
        // recreated.
        showErrorDialog();
        initTitleBar();
        // Only its side effect is used: the listener enables submitButton once both fields are
        // complete and disables it otherwise.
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

        inputWatcher.watch(newPwdInput, "newPwd");
        inputWatcher.watch(confirmPwdInput, "confirmNewPwd");

    }

    private void initTitleBar() {
        titleBar.setTitleContent("修改初始密码");
        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Only finishes the activity; unlike the other screens, it makes no PageNavigator
                // cancel call.
                finish();
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    private void showErrorDialog() {
        ErrorDialog errorDialog = new ErrorDialog();
        errorDialog.show(this, errorMessage, "我知道了");
    }

    private void initSubmitButton() {
        submitButton = (Button) findViewById(R.id.btn_modify);
        // Starts disabled so a submit cannot happen before the watcher has reported both fields
        // complete.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                // Clears the previous message. No TextWatcher clears it on edit, so it stays until
                // the next submit.
                errorView.setText(null);
                String newPwd = newPwdInput.getEditableText().toString();
                String confirmNewPwd = confirmPwdInput.getEditableText().toString();
                // The message goes into errorView rather than a toast, unlike the modify-password
                // screen.
                if (TextUtils.isEmpty(confirmNewPwd) || TextUtils.isEmpty(newPwd)) {
                    errorView.setText("请输入完整信息");
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                if (!validateInput()) {
                    XrayTraceInstrument.exitViewOnClick();
                    return;
                }
                // The token from the launching intent is what the service uses for this reset; no
                // old password is sent.
                PassService.resetPwd(newPwd, token, new LoginCallback() {
                    @Override
                    public void onLoginSuccess(LoginTaskModel loginModel) {
                        // Stores the account under its key, then completes the "login" flow, then
                        // finishes this screen.
                        AccountStore.saveAccount(ResetPwdActivity.this, inputAccountKey, inputAccount);
                        new PageNavigator("login").complete(ResetPwdActivity.this);
                        finish();
                    }

                    @Override
                    public void onFailure(int originCode, String message, String original) {
                        errorView.setText(message);
                    }
                });
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }

    private boolean validateInput() {
        return PwdValidator.validateNewPwd(this, newPwdInput, confirmPwdInput, true);
    }

    /**
     * inputAccountKey comes before inputAccount, which is the reverse of their order in the extras
     * and fields, so check the order at call sites.
     */
    public static void start(Context context, String inputAccountKey, String inputAccount, String token, String errorMsg) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, ResetPwdActivity.class);
        intent.setAction(ResetPwdActivity.class.getName());
        intent.putExtra("token", token);
        intent.putExtra("err_msg", errorMsg);
        intent.putExtra("input_acc", inputAccount);
        intent.putExtra("input_acc_key", inputAccountKey);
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
