/*
 * Callback that receives a numeric event type, its message and a payment session token.
 */
package com.dranoro.android.deeplinksdk.broadcastReceiver

interface BroadcastReceiverListener{

    fun onSoftposBroadcastReceived(eventType: Int,eventTypeMessage:String,paymentSessionToken:String)
}
