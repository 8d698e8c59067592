// Stand-in for Baidu common's com.baidu.android.common.util.CommonParam (vendor jar, not served by
// Maven): the CUID, a device id, is the MD5 of the device's Android id. Called members only.
package com.baidu.android.common.util;

import android.content.Context;
import android.provider.Settings;
import com.baidu.android.common.security.MD5Util;
import java.nio.charset.StandardCharsets;

public final class CommonParam {
    private CommonParam() {}

    public static String getCUID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MD5Util.toMd5((androidId == null ? "" : androidId).getBytes(StandardCharsets.UTF_8), true);
    }
}
