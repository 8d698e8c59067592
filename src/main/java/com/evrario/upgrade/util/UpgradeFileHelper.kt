package com.evrario.upgrade.util

import com.evrario.upgrade.UpgradeHelper
import com.evrario.upgrade.network.model.Upgrade
import java.io.File
import java.security.MessageDigest

/**
 * Where an upgrade's apk is downloaded to, and whether it is there complete (its md5 matches when
 * the server gave one).
 */
object UpgradeFileHelper {

    fun getApkFile(upgrade: Upgrade): File? {
        val context = UpgradeHelper.getContext()
        val dir = context.getExternalFilesDir("upgrade") ?: File(context.filesDir, "upgrade")
        if (!dir.exists() && !dir.mkdirs()) return null
        return File(dir, "${upgrade.app ?: context.packageName}_${upgrade.version ?: ""}.apk")
    }

    fun isApkDownloaded(upgrade: Upgrade): Boolean {
        val file = getApkFile(upgrade) ?: return false
        if (!file.exists() || file.length() == 0L) return false
        val md5 = upgrade.new_md5
        return md5.isNullOrEmpty() || md5.equals(md5Of(file), true)
    }

    private fun md5Of(file: File): String {
        val digest = MessageDigest.getInstance("MD5")
        file.inputStream().use { input ->
            val buffer = ByteArray(8192)
            while (true) {
                val read = input.read(buffer)
                if (read < 0) break
                digest.update(buffer, 0, read)
            }
        }
        return digest.digest().joinToString("") { "%02x".format(it) }
    }
}
