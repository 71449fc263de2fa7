/*
 * Callbacks through which the SDK reports a payment reply to the host. handleDeeplinkTransaction
 * calls onIntentData for each stage of reading the reply, then at most one of the result methods,
 * or onError when decryption fails.
 */
package com.dranoro.android.deeplinksdk

import com.dranoro.android.deeplinksdk.model.IntentDataFlow
import com.dranoro.android.deeplinksdk.model.PaymentFailedResult
import com.dranoro.android.deeplinksdk.model.SoftposErrorType
import com.dranoro.android.deeplinksdk.model.Transaction

interface SoftposDeeplinkSdkListener {
    /**@onPaymentDone called after payment success
     * @param transaction
     * @param isApproved
        */
    fun onPaymentDone(transaction: Transaction, isApproved: Boolean)

    /**
     * called if payment failed
     *@param paymentFailedResult
        */
    fun onOfflineDecline(paymentFailedResult: PaymentFailedResult)

    /**
     * called on cancel payment
     */
    fun onCancel()

    /**
     * called if timeout for payment this method called
     */
    fun onTimeOut()

    /**
     * if any error in softpos app sent we can handle it by this method
     *@param errorType
     *@param errorMessage
     */
    fun onSoftposError(errorType: SoftposErrorType, errorMessage:String?)

    /**
     * called if any error in Sdk sent we can handle it by this method
     *@param e
     */
    fun onError(e: Throwable)

    /**
     * Reports progress while the reply is read: dataFlow names the stage, and data carries the raw
     * parameter, the decrypted text or null.
     */
    fun onIntentData(dataFlow: IntentDataFlow,data: String?)
}
