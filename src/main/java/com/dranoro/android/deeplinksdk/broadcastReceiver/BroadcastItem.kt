/*
 * Names a broadcast, stamped with its creation time in milliseconds by default.
 */
package com.dranoro.android.deeplinksdk.broadcastReceiver

data class BroadcastItem(val name: String, val id: Long = System.currentTimeMillis())
