package com.miravio.smart.update

import com.tencent.tinker.bsdiff.BSDiff
import com.tencent.tinker.bsdiff.BSPatch
import java.io.File
import java.io.IOException

/**
 * 智能升级的差分与合成（bsdiff）。
 * 需要 外部 提供 oldApkPath 和 newApkPath 最终的补丁文件 为 patchPath
 */
object SmartUpdate {

    /**
     * Both calls return 0 when the file was written, -1 otherwise.
     */
    fun diff(
            oldApkPath: String,
            newApkPath: String,
            patchPath: String
    ): Int = try {
        BSDiff.bsdiff(File(oldApkPath), File(newApkPath), File(patchPath))
        0
    } catch (e: IOException) {
        -1
    }

    fun patch(
            oldApkPath: String,
            newApkPath: String,
            patchPath: String
    ): Int = try {
        File(oldApkPath).inputStream().use { old ->
            File(patchPath).inputStream().use { diff ->
                if (BSPatch.patchFast(old, diff, File(newApkPath)) == BSPatch.RETURN_SUCCESS) 0 else -1
            }
        }
    } catch (e: IOException) {
        -1
    }
}
