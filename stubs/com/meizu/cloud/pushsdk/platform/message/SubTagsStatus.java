// Stand-in for Meizu push's com.meizu.cloud.pushsdk.platform.message.SubTagsStatus (the receiver's
// parameter type; the app reads none of its members).
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
