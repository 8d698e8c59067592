// Stand-in for the logging library com.sf.andlib.log.FileLog that the scanner code imports (not
// served by Maven): a tagged logger with printf-style messages, handed on to android.util.Log.
// Called members only.
package com.sf.andlib.log;

import android.util.Log;

public class FileLog {
    private final String tag;

    FileLog(String tag) {
        this.tag = tag;
    }

    public void v(String fmt, Object... args) { Log.v(tag, format(fmt, args)); }
    public void d(String fmt, Object... args) { Log.d(tag, format(fmt, args)); }
    public void w(String fmt, Object... args) { Log.w(tag, format(fmt, args)); }
    public void e(String fmt, Object... args) { Log.e(tag, format(fmt, args)); }
    public void e(Throwable throwable, String fmt, Object... args) { Log.e(tag, format(fmt, args), throwable); }

    /** Logs at the given android.util.Log priority, prefixed with the calling method (or the given caller). */
    public void logWithCaller(String caller, int priority, String fmt, Object... args) {
        String from = caller;
        if (from == null) {
            StackTraceElement[] stack = new Throwable().getStackTrace();
            from = stack.length > 2 ? stack[2].getClassName() + "." + stack[2].getMethodName() : "";
        }
        Log.println(priority, tag, from + ": " + format(fmt, args));
    }

    private static String format(String fmt, Object... args) {
        return args == null || args.length == 0 ? fmt : String.format(fmt, args);
    }
}
