/*
 * Wraps a QuickDelEditView together with an image button that switches the password between masked
 * and plain text. initView inflates custom_password_editor, turns off the editor's quick-delete
 * icon and then sets up the switch, which starts the field masked. Each tap reads the current
 * transformation method, applies the other one, swaps the button icon and moves the cursor to the
 * end. Callers read the text through getEditableText or reach the inner field through getEditor.
 */
package com.solrodor.passui.widget;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.solrodor.passui.R;

import java.util.HashMap;

public class PasswordEditor extends FrameLayout {

    private View rootView;
    private QuickDelEditView passwordEdit;
    private ImageView visibilityButton;
    private HashMap<TransformationMethod, TransformationMethod> transformationMap;
    private HashMap<TransformationMethod, Integer> iconMap;

    public PasswordEditor(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public PasswordEditor(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        rootView = inflate(context, R.layout.custom_password_editor, this);
        passwordEdit = (QuickDelEditView) rootView.findViewById(R.id.edit_password);
        // Keeps the editor's clear icon from ever showing, since the separate visibility button is
        // the only control beside the field.
        passwordEdit.setQuickDelEnable(false);
        initMaps();
        initSwitch();
    }

    private void initMaps() {
        transformationMap = new HashMap<>();
        transformationMap.put(HideReturnsTransformationMethod.getInstance(),
                PasswordTransformationMethod.getInstance());
        transformationMap.put(PasswordTransformationMethod.getInstance(),
                HideReturnsTransformationMethod.getInstance());
        iconMap = new HashMap<>();
        iconMap.put(HideReturnsTransformationMethod.getInstance(), R.drawable.icon_input_visible3x);
        iconMap.put(PasswordTransformationMethod.getInstance(), R.drawable.icon_input_invisible3x);
    }

    private void initSwitch() {
        visibilityButton = (ImageView) rootView.findViewById(R.id.btn_switch_visible);
        // The field starts masked. The button's first icon comes from the layout until the first
        // tap.
        passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        visibilityButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                XrayTraceInstrument.enterViewOnClick(this, v);
                TransformationMethod method = passwordEdit.getTransformationMethod();
                // Only the shared PasswordTransformationMethod instance counts as masked. Any
                // other method, including null, falls to the else branch and becomes masked.
                if (PasswordTransformationMethod.getInstance().equals(method)) {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    // While the text is plain the button shows icon_input_invisible3x, and while
                    // it is masked it shows icon_input_visible3x.
                    visibilityButton.setImageResource(R.drawable.icon_input_invisible3x);
                    // Changing the transformation can move the selection, so the cursor is put
                    // back after the last character.
                    passwordEdit.setSelection(passwordEdit.getText().length());
                } else {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    visibilityButton.setImageResource(R.drawable.icon_input_visible3x);
                    passwordEdit.setSelection(passwordEdit.getText().length());
                    passwordEdit.setSelection(passwordEdit.getText().length());
                }
                XrayTraceInstrument.exitViewOnClick();
            }
        });
    }


    /**
     * Returns the inner field's live Editable, so changes to it appear directly in the password
     * field.
     */
    public Editable getEditableText() {
        return passwordEdit.getEditableText();
    }

    public QuickDelEditView getEditor() {
        return passwordEdit;
    }
}
