/*
 * An Exception subclass whose only state is the message handed to the Exception constructor.
 */
package com.solrodor.merchant.common.exception

class ViewNullException(message: String) : Exception(message)
