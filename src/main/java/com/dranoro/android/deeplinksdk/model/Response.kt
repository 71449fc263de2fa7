/*
 * Serializable result that Gson maps from capitalized JSON keys. Only the status is required; the
 * error type, transaction, failure result and host error description may each be null.
 */
package com.dranoro.android.deeplinksdk.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Response(
    @SerializedName("Status")
    val status: Int,
    @SerializedName("ErrorType")
    val errorType: WarningType?,
    @SerializedName("Transaction")
    val transaction: Transaction?,
    @SerializedName("PaymentFailedResult")
    val paymentFailedResult: PaymentFailedResult?,
    @SerializedName("HostErrorDescription")
    val hostErrorDescription: String?
) : Serializable
