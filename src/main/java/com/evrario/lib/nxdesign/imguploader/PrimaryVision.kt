/*
 * Names two Serializable image sources, Camera and Album.
 */
package com.evrario.lib.nxdesign.imguploader

import java.io.Serializable

enum class PrimaryVision: Serializable {
    Camera, Album
}
