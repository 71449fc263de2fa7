/*
 * Exception without a message, named for an illegal character.
 */
package com.dranoro.android.deeplinksdk.exceptions

class IllegalCharacterException : Exception ()
