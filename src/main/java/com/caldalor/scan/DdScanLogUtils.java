/*
 * Static logging facade that sends each level call to the FileLog that FileLogFactory returns for
 * one fixed tag. The logger is looked up again on every call instead of being held in a field.
 */
package com.caldalor.scan;

import com.sf.andlib.log.FileLog;
import com.sf.andlib.log.FileLogFactory;

/**
 * ================================================
 * 描    述：ddscan 日志工具类
 * ================================================
 */

public class DdScanLogUtils {

    private static final String TAG = "PrinterBlue";

    /**
     * A private constructor leaves only the static methods in use.
     */
    private DdScanLogUtils() {}

    public static FileLog getFileLog(){
        return FileLogFactory.get(TAG);
    }


    public static void v(String fmt, Object... args) {
        getFileLog().v(fmt,args);
    }

    public static void d(String fmt, Object... args) {
        getFileLog().d(fmt,args);
    }

    public static void w(String fmt, Object... args) {
        getFileLog().w(fmt,args);
    }

    public static void e(String fmt, Object... args) {
        getFileLog().e(fmt,args);
    }

    public static void e(Throwable throwable, String fmt, Object... args) {
        getFileLog().e(throwable,fmt,args);
    }

    public static void logWithCaller(String fmt, Object... args) {
        getFileLog().logWithCaller(null,4,fmt,args);
    }
}
