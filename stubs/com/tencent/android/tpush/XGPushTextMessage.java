// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushTextMessage; called members only.
package com.tencent.android.tpush;

public class XGPushTextMessage {
    private String customContent;

    public String getCustomContent() { return customContent; }
    public void setCustomContent(String customContent) { this.customContent = customContent; }

    @Override
    public String toString() { return "XGPushTextMessage [customContent=" + customContent + "]"; }
}
