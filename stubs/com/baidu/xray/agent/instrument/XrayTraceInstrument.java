// Stand-in for Baidu Xray APM agent's com.baidu.xray.agent.instrument.XrayTraceInstrument (vendor
// jar, not served by Maven). The agent traces these calls for upload to Baidu's APM service, which
// is absent here: the trace hooks record nothing, and addTextChangedListener hands on to the view.
// Called members only.
package com.baidu.xray.agent.instrument;

import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

public class XrayTraceInstrument {
    public static void addTextChangedListener(TextView view, TextWatcher watcher) {
        view.addTextChangedListener(watcher);
    }

    public static void enterActivityLifecycleMethod(Object activity, String method) {}

    public static void exitActivityLifecycleMethod(Object activity, String method) {}

    public static void enterViewOnClick(Object listener, View view) {}

    public static void exitViewOnClick() {}

    public static void enterOnKeyDown(Object activity, int keyCode, KeyEvent event) {}

    public static void exitOnKeyDown() {}

    public static void enterOnWindowFocusChanged(Object activity, boolean hasFocus) {}

    public static void exitOnWindowFocusChanged(Object activity) {}
}
