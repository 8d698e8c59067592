package com.evrario.uploadimg

import android.content.Context
import android.net.Uri

/**
 * The file path of a picture picked from the gallery.
 */
object UriResolver {

    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? = uri?.let { FileUtils.getPath(context, it) }
}
