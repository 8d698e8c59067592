// Stand-in for Meizu push's com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus (the receiver's
// parameter type; the app reads none of its members).
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
