/*
 * Serializable receipt that Gson maps from capitalized JSON keys. It holds approval flags for
 * payment, void and refund, plus a list of key-value detail rows.
 */
package com.dranoro.android.deeplinksdk.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Receipt(
    @SerializedName("Approved")
    val approved: Boolean,
    @SerializedName("Detail")
    val Detail: List<ReceiptDetail>,
    @SerializedName("SchemaName")
    val SchemaName: String,
    @SerializedName("VoidApproved")
    val voidApproved: Boolean,
    @SerializedName("RefundApproved")
    val refundApproved: Boolean
) : Serializable
