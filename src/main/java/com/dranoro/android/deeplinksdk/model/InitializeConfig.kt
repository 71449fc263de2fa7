/*
 * Mutable holder for the private key, the host Activity and the deeplink URL.
 */
package com.dranoro.android.deeplinksdk.model

import android.app.Activity

data class InitializeConfig(
    var privateKey: String,
    var activity: Activity,
    var deeplinkUrl: String
)
