/*
 * Exception without a message, named for a wrong private key.
 */
package com.dranoro.android.deeplinksdk.exceptions

class WrongPrivateKeyException() : Exception ()
