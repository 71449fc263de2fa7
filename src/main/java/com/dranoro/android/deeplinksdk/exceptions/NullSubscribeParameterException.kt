/*
 * Exception that carries a message, named for a null subscribe parameter.
 */
package com.dranoro.android.deeplinksdk.exceptions

class NullSubscribeParameterException(message: String) : Exception(message)
