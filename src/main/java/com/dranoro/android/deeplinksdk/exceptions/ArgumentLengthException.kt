/*
 * Exception that carries a message about an argument's length.
 */
package com.dranoro.android.deeplinksdk.exceptions

class ArgumentLengthException(message: String) : Exception(message)
