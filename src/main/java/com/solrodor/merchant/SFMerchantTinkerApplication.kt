package com.solrodor.merchant

import com.tencent.tinker.loader.app.TinkerApplication

/**
 * 热更新 application
 */

class SFMerchantTinkerApplication : TinkerApplication(
    15,
    "com.solrodor.merchant.SFMerchantApplication",
    "com.tencent.tinker.loader.TinkerLoader",
    false,
    true
) {

    companion object {

        init {
            // The native library loads when the companion is first initialised, before any
            // external method in this package can be called.
            loadNativeLibrary()
        }

        @JvmStatic
        fun loadNativeLibrary() :Unit {
            System.loadLibrary("nllvm")
        }
    }
}
