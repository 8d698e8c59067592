// Stand-in for Xiaomi MiPush's com.xiaomi.mipush.sdk.MiPushClient; called members only.
package com.xiaomi.mipush.sdk;

public abstract class MiPushClient {
    public static final String COMMAND_REGISTER = "register";
}
