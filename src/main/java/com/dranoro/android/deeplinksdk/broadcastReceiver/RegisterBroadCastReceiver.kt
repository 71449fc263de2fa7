/*
 * Reads event extras from an incoming broadcast and passes them to the listener given at
 * construction. The event type must parse as an integer, or the broadcast is dropped.
 */
package com.dranoro.android.deeplinksdk.broadcastReceiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class RegisterBroadCastReceiver(val listener: BroadcastReceiverListener) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A missing extra becomes the text "null", which fails parsing just as a non-numeric value
        // does, so the listener is not called.
        val eventType = intent?.extras?.get("EventType")
            .toString().toIntOrNull() ?: return
        val paymentSessionToken = intent?.extras?.get("PaymentSessionToken")?.toString()
        val eventTypeMessage = intent?.extras?.get("EventTypeMessage")?.toString()

        // A missing message or token reaches the listener as the text "null", not as null.
        listener.onSoftposBroadcastReceived(eventType,eventTypeMessage.toString(),paymentSessionToken.toString())
    }

}
