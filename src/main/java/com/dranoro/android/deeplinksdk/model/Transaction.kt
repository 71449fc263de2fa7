/*
 * Carries a receipt and a transaction code that Gson reads from capitalized JSON keys.
 */
package com.dranoro.android.deeplinksdk.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Java serialization also requires Receipt to be Serializable.
 */
data class Transaction(@SerializedName("Receipt")
                       val receipt: Receipt,
                       @SerializedName("TransactionCode")
                       val transactionCode: String) : Serializable
