/*
 * Names the two ways of logging in: by password or by SMS.
 */
package com.evrario.pass.ui

enum class EnumLoginType {
    PASSWORD,
    SMS
}
