/*
 * Tests SoftposDeeplinkSdk through the calls an app makes, under Robolectric. setUp clears the
 * singleton. start initializes the SDK and subscribes a PrintingListener that appends to calls.
 * pay starts a payment, builds the reply intent with SoftposAppStub and hands it to
 * handleDeeplinkTransaction. The assertions check recorded listener calls, started deeplink URIs,
 * SOFTPOS log lines or thrown exceptions.
 */
package com.dranoro.android.deeplinksdk

import android.app.Activity
import android.os.Looper
import com.dranoro.android.deeplinksdk.exceptions.ArgumentLengthException
import com.dranoro.android.deeplinksdk.exceptions.InvalidInitializeMethod
import com.dranoro.android.deeplinksdk.exceptions.MissingArgumentException
import com.dranoro.android.deeplinksdk.exceptions.NullArgumentException
import com.dranoro.android.deeplinksdk.model.InitializeConfig
import com.dranoro.android.deeplinksdk.model.SoftposErrorType
import com.dranoro.android.deeplinksdk.model.WarningType
import examples.PrintingListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.SoftposAppStub

@RunWith(RobolectricTestRunner::class)
class SoftposDeeplinkSdkTest {
    private val key = "0123456789abcdef0123456789abcdef"
    private val token = "TOKEN-0123456789"
    private val packageId = "ro.softpos.app"
    private val calls = mutableListOf<String>()
    private val listener = PrintingListener { calls += it }
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // The SDK is a singleton: start each test as a fresh process does, with no instance.
        SoftposDeeplinkSdk::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        activity = newActivity()
    }

    private fun newActivity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Both initialize and subscribe must run before startPayment. A url without :// is accepted
     * here and fails only later, at startPayment.
     */
    private fun start(url: String = "softpos://pay") {
        SoftposDeeplinkSdk.initialize(InitializeConfig(key, activity, url))
        SoftposDeeplinkSdk.subscribe(listener)
    }

    /**
     * Each call takes the next started intent off the activity's queue, so two calls read two
     * separate starts.
     */
    private fun opened(from: Activity = activity) = shadowOf(from).nextStartedActivity.data.toString()

    /**
     * The token is read back from the started deeplink, so the reply uses the same token as its
     * IV; a different replyKey makes decryption fail. onIntentData lines are left out of the
     * returned list, but calls still holds them.
     */
    private fun pay(reply: String, replyKey: String = key): List<String> {
        SoftposDeeplinkSdk.startPayment(token)
        activity.intent = SoftposAppStub.reply(shadowOf(activity).nextStartedActivity, reply, replyKey, "merchant://result")
        SoftposDeeplinkSdk.handleDeeplinkTransaction()
        return calls.filterNot { it.startsWith("onIntentData") }
    }

    /**
     * Builds a status 3 reply with one Receipt; which flag decides onPaymentDone's isApproved
     * depends on the code, as eachStatusReachesItsListenerCall shows.
     */
    private fun transaction(code: String, approved: Boolean, voidApproved: Boolean, refundApproved: Boolean) =
        """{"Status":3,"Transaction":{"TransactionCode":"$code","Receipt":{"Approved":$approved,""" +
            """"VoidApproved":$voidApproved,"RefundApproved":$refundApproved,"SchemaName":"Visa","Detail":[]}}}"""

    private fun event(eventType: String) {
        SoftposAppStub.sendEvent(activity, packageId, eventType, "Card read", token)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun updateConfigurationsKeepsTheNewActivityAndUrl() {
        start()
        val other = newActivity()
        SoftposDeeplinkSdk.updateConfigurations(InitializeConfig(key, other, "softpos://other"))
        SoftposDeeplinkSdk.startPayment(token)
        // The deeplink is the configured url with /payment appended and the token as a query
        // parameter, started from the new activity.
        assertEquals("softpos://other/payment?paymentSessionToken=$token", opened(other))
    }

    @Test
    fun startPaymentOpensThePaymentDeeplink() {
        start()
        SoftposDeeplinkSdk.startPayment(token)
        assertEquals("softpos://pay/payment?paymentSessionToken=$token", opened())
        SoftposDeeplinkSdk.startPayment(token, "softpos://pay?mode=nfc")
        assertEquals("softpos://pay/payment?mode=nfc&paymentSessionToken=$token", opened())
    }

    @Test
    fun handleDeeplinkTransactionDecryptsTheReplyForTheListener() {
        start()
        pay(transaction("Sale", approved = true, voidApproved = false, refundApproved = false))
        assertEquals(
            listOf("onIntentData(DataFound)", "onIntentData(DataDecrypted)", "onPaymentDone(Sale, true)"),
            calls
        )
        calls.clear()
        activity.intent = android.content.Intent() // the activity opened again, without a deeplink
        SoftposDeeplinkSdk.handleDeeplinkTransaction()
        // An intent with no data reports both null checks, and no payment call follows.
        assertEquals(listOf("onIntentData(ActivityIntentDataIsNull)", "onIntentData(ActivityIntentParameterDataIsNull)"), calls)
    }

    @Test
    fun broadcastEventsReachTheListener() {
        start()
        // From Android 14 on, registering throws unless the receiver says whether it is exported.
        System.setProperty("robolectric.validateReceiverExportFlags", "true")
        try {
            // The export-flag check applies only when targeting 34 or later, so this test passes
            // only if registerBroadcastReceiver states the flag.
            activity.applicationInfo.targetSdkVersion = 34
            SoftposDeeplinkSdk.registerBroadcastReceiver(packageId, listener)
            event("2")
            assertEquals(listOf("onSoftposBroadcastReceived(2, Card read, $token)"), calls)
        } finally {
            // The property is global to the JVM, so it is cleared even when the assertion fails.
            System.clearProperty("robolectric.validateReceiverExportFlags")
        }
    }

    @Test
    fun debugModeLogsEachStepUnderSoftpos() {
        start()
        SoftposDeeplinkSdk.startPayment(token)
        assertTrue(ShadowLog.getLogsForTag("SOFTPOS").isEmpty())
        SoftposDeeplinkSdk.setDebugMode(true)
        pay(transaction("Sale", approved = true, voidApproved = false, refundApproved = false))
        assertEquals(
            listOf("Payment Started", "Data decrypted", "Payment Done"),
            ShadowLog.getLogsForTag("SOFTPOS").map { it.msg }
        )
    }

    @Test
    fun invalidArgumentsThrowTheirExceptionWithItsMessage() {
        fun expect(type: Class<out Exception>, message: String, call: () -> Unit) =
            assertEquals(message, assertThrows(type) { call() }.message)

        // This check runs before any initialize, so the instance is still null from setUp.
        expect(InvalidInitializeMethod::class.java, "Please call initialize method before call startPayment") {
            SoftposDeeplinkSdk.startPayment(token)
        }
        expect(NullArgumentException::class.java, "Private key cant be empty") {
            SoftposDeeplinkSdk.initialize(InitializeConfig("", activity, "softpos://pay"))
        }
        expect(ArgumentLengthException::class.java, "Private key must be 32 character") {
            // updateConfigurations checks the key the same way initialize does: 5 characters fails
            // the 32-character rule.
            SoftposDeeplinkSdk.updateConfigurations(InitializeConfig("short", activity, "softpos://pay"))
        }
        expect(NullArgumentException::class.java, "Url cant be empty") {
            SoftposDeeplinkSdk.initialize(InitializeConfig(key, activity, ""))
        }
        start("softpos-pay")
        expect(MissingArgumentException::class.java, "Url have to contains :// ") {
            SoftposDeeplinkSdk.startPayment(token)
        }
        start()
        expect(NullArgumentException::class.java, "PaymentSessionsTokenId cant be empty") {
            SoftposDeeplinkSdk.startPayment("")
        }
        // The shared token, TOKEN-0123456789, has exactly the 16 characters required; "short" has
        // 5.
        expect(ArgumentLengthException::class.java, "PaymentSessionToken must be 16 character") {
            SoftposDeeplinkSdk.startPayment("short")
        }
    }

    @Test
    fun eachStatusReachesItsListenerCall() {
        // The expected status 8 text is computed from WarningType's value through fromInt, so the
        // ErrorType name must map to the same SoftposErrorType.
        val errorType = SoftposErrorType.fromInt(WarningType.ServiceTimeout.value)
        mapOf(
            """{"Status":1}""" to "onSoftposError(ActivationNotFound, null)",
            """{"Status":2}""" to "onSoftposError(TerminalNotFound, null)",
            transaction("Void", approved = true, voidApproved = false, refundApproved = true) to "onPaymentDone(Void, false)",
            transaction("Refund", approved = false, voidApproved = false, refundApproved = true) to "onPaymentDone(Refund, true)",
            """{"Status":3,"PaymentFailedResult":{"PaymentResultText":"Declined"}}""" to "onOfflineDecline(Declined)",
            """{"Status":5}""" to "onCancel()",
            """{"Status":6}""" to "onSoftposError(UserHashNotFound, null)",
            """{"Status":7}""" to "onTimeOut()",
            """{"Status":8,"ErrorType":"ServiceTimeout"}""" to "onSoftposError($errorType, null)",
            """{"Status":9,"HostErrorDescription":"Host down"}""" to "onSoftposError(HostError, Host down)",
        ).forEach { (reply, call) ->
            setUp()
            // Each case needs a fresh singleton and an empty call list, just as a separate test
            // would have.
            calls.clear()
            start()
            assertEquals(reply, listOf(call), pay(reply))
        }
    }

    @Test
    fun aWrongPrivateKeyReachesOnErrorWithoutThrowing() {
        start()
        // A key of the right length but the wrong value makes decryption fail, and the SDK reports
        // this through onError rather than throwing out of handleDeeplinkTransaction.
        assertEquals(listOf("onError(WrongPrivateKeyException)"), pay("""{"Status":5}""", "fedcba9876543210fedcba9876543210"))
    }

    @Test
    fun aDeeplinkWithoutDataReportsIt() {
        start()
        SoftposDeeplinkSdk.startPayment(token)
        // A deeplink with no data query parameter reports only the parameter-null case.
        activity.intent = android.content.Intent(android.content.Intent.ACTION_VIEW, android.net.Uri.parse("merchant://result"))
        SoftposDeeplinkSdk.handleDeeplinkTransaction()
        assertEquals(listOf("onIntentData(ActivityIntentParameterDataIsNull)"), calls)
    }

    @Test
    fun nonNumericEventsAndEventsAfterUnregisteringAreDropped() {
        start()
        SoftposDeeplinkSdk.registerBroadcastReceiver(packageId, listener)
        // An EventType that is not a number is dropped without a listener call, and after
        // unregistering a valid event reaches nobody.
        event("CardRead")
        SoftposDeeplinkSdk.unregisterBroadcastReceiver()
        event("2")
        assertEquals(emptyList<String>(), calls)
    }
}
