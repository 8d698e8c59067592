/*
 * Checked exception thrown when opening the camera or scanner during resume fails.
 */
package com.caldalor.scan;

/**
 * ================================================
 * 描    述：异常
 * ================================================
 */

public class OpenDdScanException extends Exception {

    public OpenDdScanException(String msg) {
        super(msg);
    }
}
