/*
 * Checked exception that carries an integer error code alongside its message, as passed to
 * PushCallback results.
 */
package com.solrodor.push.core;

public class SFPushException extends Exception {
    protected int code;

    public SFPushException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
