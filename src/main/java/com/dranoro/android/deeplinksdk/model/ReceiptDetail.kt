/*
 * One receipt row, which Gson maps from the "Key" and "Value" JSON fields.
 */
package com.dranoro.android.deeplinksdk.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class ReceiptDetail(
    @SerializedName("Key")
    val Key: String,
    @SerializedName("Value")
    val Value: String
) : Serializable
