package com.miravio.smart.update

/**
 * 智能升级的native 方法。
 * 需要 外部 提供 oldApkPath 和 newApkPath 最终的补丁文件 为 patchPath
 */
object SmartUpdate {
    init {
        // The library loads on first access to this object; if it is missing, that first access
        // fails.
        System.loadLibrary("SmartUpdate")
    }

    /**
     * Both native calls return an Int status whose meaning is defined by the native library.
     */
    external fun diff(
            oldApkPath: String,
            newApkPath: String,
            patchPath: String
    ): Int

    external fun patch(
            oldApkPath: String,
            newApkPath: String,
            patchPath: String
    ): Int
}
