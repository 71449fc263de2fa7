/*
 * Four states that describe activity intent data as decrypted, found or null.
 */
package com.dranoro.android.deeplinksdk.model

enum class IntentDataFlow{
    DataDecrypted,
    DataFound,
    ActivityIntentDataIsNull,
    ActivityIntentParameterDataIsNull
}
