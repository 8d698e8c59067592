// Not a vendor class: how the payment stand-ins (com.unionpay, cmbapi) answer. The real SDKs open
// the bank's app or page and the outcome comes back to the paying activity's onActivityResult;
// here the answer (unpaid: cancelled) is handed to that method on the main looper.
package standin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import java.lang.reflect.Method;

public final class ActivityResults {
    private ActivityResults() {}

    /** Returns false when the context is no activity, so no one can receive the answer. */
    public static boolean deliver(Context context, int requestCode, int resultCode, Intent data) {
        if (!(context instanceof Activity)) return false;
        Activity activity = (Activity) context;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, resultCode, data);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
        return true;
    }
}
