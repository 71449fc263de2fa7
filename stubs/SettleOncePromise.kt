/*
 * Stand-in for the Promise that React Native's host hands to a @ReactMethod. The host's
 * PromiseImpl.reject needs React Native's native library, which cannot load here. Like the
 * host's, it settles once: later calls are ignored.
 */
package stubs

import com.facebook.react.bridge.PromiseImpl

class SettleOncePromise : PromiseImpl(null, null) {
    var settled: String? = null
        private set

    /**
     * Keeps the outcome as text, whereas PromiseImpl invokes its resolve callback.
     */
    override fun resolve(value: Any?) = settle("resolved: $value")

    override fun reject(code: String, message: String?) = settle("rejected: $code: $message")

    private fun settle(outcome: String) {
        if (settled == null) settled = outcome
    }
}
