/*
 * Exception that carries a message, named for an invalid initialize method.
 */
package com.dranoro.android.deeplinksdk.exceptions

class InvalidInitializeMethod(message: String) : Exception(message)
