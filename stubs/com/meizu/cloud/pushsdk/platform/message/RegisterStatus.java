// Stand-in for Meizu push's com.meizu.cloud.pushsdk.platform.message.RegisterStatus; called
// members only.
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {
    private String pushId;

    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId; }
}
