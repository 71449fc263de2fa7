package com.dranoro.android.deeplinksdk.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Gson leaves absent nullable fields null and a missing Status as 0. Serializing a non-null nested
 * value needs its type to be Serializable.
 */
data class Response(
    @SerializedName("Status")
    val Status: Int,
    @SerializedName("ErrorType")
    val ErrorType: WarningType?,
    @SerializedName("Transaction")
    val Transaction: Transaction?,
    @SerializedName("PaymentFailedResult")
    val PaymentFailedResult: PaymentFailedResult?,
    @SerializedName("HostErrorDescription")
    val HostErrorDescription: String?
) : Serializable
