/*
 * The request methods that RequestMethod can carry; POST is its default.
 */
package com.evrario.network.anno

import androidx.annotation.Keep

@Keep
enum class RequestMethodEnum {
    @Keep
    POST, @Keep GET
}
