/*
 * Exception without a message, named for a wrong payment session token.
 */
package com.dranoro.android.deeplinksdk.exceptions

class WrongPaymentSessionTokenException() : Exception ()
