// Stand-in for China Merchants Bank pay SDK's cmbapi.a (CMBApi; obfuscated names kept):
// a(g) = sendReq, a(Intent, e) = handleIntent.
package cmbapi;

import android.content.Intent;

public interface a {
    boolean a(g request);

    boolean a(Intent intent, e handler);
}
