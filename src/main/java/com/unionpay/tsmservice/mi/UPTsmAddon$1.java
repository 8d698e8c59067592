/*
 * Routes Handler messages by their what code to static UPTsmAddon routines, and codes 0 and 1 are
 * consumed.
 */
package com.unionpay.tsmservice.mi;

import android.os.Handler;
import android.os.Message;

final class UPTsmAddon$1 implements Handler.Callback {
    final UPTsmAddon addon;

    UPTsmAddon$1(UPTsmAddon addon) {
        this.addon = addon;
    }

    @Override
    public final synchronized boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                UPTsmAddon.access$3400();
                return true;
            case 1:
                UPTsmAddon.access$3900();
                return true;
            default:
                // False tells the Handler the message was not consumed, so its own handleMessage
                // runs next.
                return false;
        }
    }
}
