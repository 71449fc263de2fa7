/*
 * Exception that carries a message, named for a null argument.
 */
package com.dranoro.android.deeplinksdk.exceptions

class NullArgumentException(message: String) : Exception(message)
