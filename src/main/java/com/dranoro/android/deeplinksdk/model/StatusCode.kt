/*
 * Plain Int constants from 1 to 9 with no gaps, kept in a companion object rather than an enum.
 */
package com.dranoro.android.deeplinksdk.model

class StatusCode {
    companion object {
        const val ActivationNotFound = 1
        const val TerminalNotFound = 2

        const val PaymentDone = 3
        const val InvalidCallback = 4
        const val CancelPayment = 5
        const val UserHashNotFound = 6

        const val TimeOut = 7
        const val SoftposErrorOccured = 8
        const val HostErrorOccured = 9
    }
}
