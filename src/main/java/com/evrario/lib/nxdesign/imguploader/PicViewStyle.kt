/*
 * Describes a picture view's size as a Serializable sealed type; Normal defaults to 70 by 70 dp.
 */
package com.evrario.lib.nxdesign.imguploader

import java.io.Serializable

sealed class PicViewStyle: Serializable {
    abstract val width: Int
    abstract val widthDp: Int
    abstract val height: Int
    abstract val heightDp: Int

    class Normal(
        override val widthDp: Int = 70,
        override val heightDp: Int = 70
    ) : PicViewStyle() {
        /**
         * Width and height return the dp values as is, with no conversion applied.
         */
        override val width: Int
            get() = widthDp
        override val height: Int
            get() = heightDp
    }

    override fun toString(): String {
        return "$width,$widthDp,$height, $heightDp"
    }
}
