// Stand-in for the logging library com.sf.andlib.log.FileLogFactory that the scanner code imports
// (not served by Maven): one FileLog per tag. Called members only.
package com.sf.andlib.log;

import java.util.concurrent.ConcurrentHashMap;

public final class FileLogFactory {
    private static final ConcurrentHashMap<String, FileLog> logs = new ConcurrentHashMap<>();

    private FileLogFactory() {}

    public static FileLog get(String tag) {
        return logs.computeIfAbsent(tag, FileLog::new);
    }
}
