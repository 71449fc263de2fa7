/*
 * Declares an empty public class with no fields, methods or explicit constructors.
 */
package com.dranoro.android.deeplinksdk.broadcastReceiver;

public class BroadcastItem_$$ExternalSynthetic0 {
}
