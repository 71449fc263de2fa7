/*
 * Holds the decline text from a reply's PaymentFailedResult JSON object.
 */
package com.dranoro.android.deeplinksdk.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class PaymentFailedResult(
    @SerializedName("PaymentResultText")
    val paymentResultText: String?
) : Serializable
