/*
 * An EditText that shows a clear icon in its right compound drawable slot while it has focus and
 * text, and empties itself when a touch is released over that icon. init loads the icon and
 * installs a TextWatcher and a focus listener. Each of them refreshes the icon and forwards the
 * event to the optional TextChangeListener or FocusChangeListener. Two flags gate the icon:
 * quickDelAllowed is set only by setQuickDelEnable, and clearEnabled is recomputed by setEnabled
 * as enabled && quickDelAllowed. Every icon update keeps the left drawable and clears the top and
 * bottom slots.
 */
package com.solrodor.passui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.baidu.xray.agent.instrument.Instrumented;
import com.baidu.xray.agent.instrument.XrayTraceInstrument;
import com.solrodor.passui.R;

@Instrumented
public class QuickDelEditView extends EditText {
    private Drawable clearDrawable;
    public FocusChangeListener focusListener;
    public TextChangeListener textListener;
    private boolean clearEnabled = true;
    private boolean quickDelAllowed = true;
    private Context context;

    public interface TextChangeListener {
        void onTextChanged2(CharSequence s, int start, int before, int count);

        void onBeforeTextChanged(CharSequence s, int start, int count, int after);

        void onAfterTextChanged(Editable s);
    }

    public interface FocusChangeListener {
        void onFocusChange2(View v, boolean hasFocus);
    }


    public QuickDelEditView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public QuickDelEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public QuickDelEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        clearDrawable = context.getResources().getDrawable(R.drawable.wmpass_edit_del_selector);

        XrayTraceInstrument.addTextChangedListener(this, new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (textListener != null) {
                    textListener.onTextChanged2(s, start, before, count);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (textListener != null) {
                    textListener.onBeforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Passes true as the focus state whatever the real focus, so any text change with
                // non-empty text shows the icon, until a later refresh with the real state.
                setQuickDelDrawable(true);
                if (textListener != null) {
                    textListener.onAfterTextChanged(s);
                }
            }
        });

        this.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setQuickDelDrawable(hasFocus);
                if (focusListener != null) {
                    focusListener.onFocusChange2(v, hasFocus);
                }
            }
        });

    }

    @Override
    public void setEnabled(boolean enabled) {
        // Disabling the field turns the icon off. Enabling it again brings the icon back only if
        // quick delete is still allowed. The drawable itself changes only on the next refresh.
        clearEnabled = enabled && quickDelAllowed;
        super.setEnabled(enabled);
    }

    public void setQuickDelEnable(boolean clearEnabled) {
        this.quickDelAllowed = clearEnabled;
        // Sets both flags but does not redraw, so the change shows at the next text, focus or
        // setText refresh.
        this.clearEnabled = clearEnabled;
    }

    public void setQuickDelDrawable(boolean hasFocus) {
        if (clearEnabled) {
            boolean length = this.length() > 0;
            if (length && hasFocus) {
                // Index 0 is the left drawable. It is kept, the clear icon goes on the right, and
                // top and bottom become null.
                setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, clearDrawable, null);
            } else {
                hideClearDrawable(true);
            }
        } else {
            setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
        }
    }

    /**
     * The parameter shadows the field of the same name, so only the argument decides.
     * setQuickDelDrawable always passes true, which removes the right icon.
     */
    public void hideClearDrawable(boolean clearEnabled) {
        if (clearEnabled) {
            setCompoundDrawablesWithIntrinsicBounds(getCompoundDrawables()[0], null, null, null);
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // super.setText fires afterTextChanged, which may show the icon. This call then hides it,
        // so text set from code ends with no clear icon even while focused.
        setQuickDelDrawable(false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // clear the text when the touch is released over the right-hand clear icon
        boolean touchable = false;
        // Index 2 is the right drawable, which is null whenever the clear icon is hidden. That
        // null check makes taps in that area do nothing then.
        Drawable right = getCompoundDrawables()[2];
        if (event.getAction() == MotionEvent.ACTION_UP && right != null) {
            // The hit zone is the strip holding the right drawable and its padding. For width 300,
            // paddingRight 10 and total right padding 50, a release with x strictly between 250
            // and 290 counts.
            boolean touch2 = (event.getX() > (this.getWidth() - this.getTotalPaddingRight())) && (event.getX() < (this.getWidth() - this.getPaddingRight()));
            if (touch2) {
                touchable = true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP && right != null && touchable) {
            // Goes through the setText override, so the text is emptied and the icon hidden. The
            // event is still passed to super so focus and cursor handling continue.
            setText(null);
        }
        return super.onTouchEvent(event);
    }

    @SuppressWarnings("unused")
    public void setOnFocusListener(FocusChangeListener listener) {
        this.focusListener = listener;
    }

    @SuppressWarnings("unused")
    public void setOnTextWatcher(TextChangeListener listener) {
        this.textListener = listener;
    }
}
