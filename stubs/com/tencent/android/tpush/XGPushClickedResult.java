// Stand-in for Tencent XG push's com.tencent.android.tpush.XGPushClickedResult; called members only.
package com.tencent.android.tpush;

public class XGPushClickedResult {
    private String customContent;

    public String getCustomContent() { return customContent; }
    public void setCustomContent(String customContent) { this.customContent = customContent; }

    @Override
    public String toString() { return "XGPushClickedResult [customContent=" + customContent + "]"; }
}
