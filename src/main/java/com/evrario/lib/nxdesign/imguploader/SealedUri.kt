/*
 * Wraps an image location in a Serializable sealed type whose Url case keeps a string that only
 * the class itself can reassign.
 */
package com.evrario.lib.nxdesign.imguploader

import java.io.Serializable

sealed class SealedUri: Serializable {
    abstract val url: String
    class Url(url: String): SealedUri() {
        override var url = url
            private set
    }
}
