/*
 * Exception that carries a message, named for a missing argument.
 */
package com.dranoro.android.deeplinksdk.exceptions

class MissingArgumentException(message: String) : Exception(message)
