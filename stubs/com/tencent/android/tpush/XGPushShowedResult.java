// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushShowedResult; called members only.
package com.tencent.android.tpush;

public class XGPushShowedResult {
    private String customContent;

    public String getCustomContent() { return customContent; }
    public void setCustomContent(String customContent) { this.customContent = customContent; }

    @Override
    public String toString() { return "XGPushShowedResult [customContent=" + customContent + "]"; }
}
