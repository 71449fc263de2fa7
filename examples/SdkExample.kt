/*
 * Runs one payment through SoftposDeeplinkSdk under Robolectric and prints every listener call
 * along with the SDK's debug log. initialize must come first, because startPayment throws without
 * it. subscribe adds the listener, and startPayment opens the payment deeplink from the activity.
 * SoftposAppStub builds the return intent with the encrypted reply, and that intent must be set on
 * the activity before handleDeeplinkTransaction reads it. Last, the listener is registered for
 * broadcasts, one event is sent, and the main looper is idled so the event is delivered.
 */
package examples

import android.app.Activity
import android.os.Looper
import com.dranoro.android.deeplinksdk.SoftposDeeplinkSdk
import com.dranoro.android.deeplinksdk.SoftposDeeplinkSdkListener
import com.dranoro.android.deeplinksdk.broadcastReceiver.BroadcastReceiverListener
import com.dranoro.android.deeplinksdk.model.InitializeConfig
import com.dranoro.android.deeplinksdk.model.IntentDataFlow
import com.dranoro.android.deeplinksdk.model.PaymentFailedResult
import com.dranoro.android.deeplinksdk.model.SoftposErrorType
import com.dranoro.android.deeplinksdk.model.Transaction
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import stubs.SoftposAppStub

/** An app's listener: prints each call the SDK makes. */
class PrintingListener(private val print: (String) -> Unit = ::println) :
    SoftposDeeplinkSdkListener, BroadcastReceiverListener {
    override fun onPaymentDone(transaction: Transaction, isApproved: Boolean) =
        print("onPaymentDone(${transaction.transactionCode}, $isApproved)")
    override fun onOfflineDecline(paymentFailedResult: PaymentFailedResult) =
        print("onOfflineDecline(${paymentFailedResult.paymentResultText})")
    override fun onCancel() = print("onCancel()")
    override fun onTimeOut() = print("onTimeOut()")
    override fun onSoftposError(errorType: SoftposErrorType, errorMessage: String?) =
        print("onSoftposError($errorType, $errorMessage)")
    override fun onError(e: Throwable) = print("onError(${e.javaClass.simpleName})")
    /**
     * Only the flow is printed, not the data, so the output does not depend on what the reply
     * decrypts to.
     */
    override fun onIntentData(dataFlow: IntentDataFlow, data: String?) = print("onIntentData($dataFlow)")
    override fun onSoftposBroadcastReceived(eventType: Int, eventTypeMessage: String, paymentSessionToken: String) =
        print("onSoftposBroadcastReceived($eventType, $eventTypeMessage, $paymentSessionToken)")
}

/** An app that pays through the SDK, with the SoftPOS app's stand-in answering. */
@RunWith(RobolectricTestRunner::class)
class SdkExample {
    @Test
    fun run() {
        val key = "0123456789abcdef0123456789abcdef"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val listener = PrintingListener()
        ShadowLog.stream = System.out // the SDK's debug log, as logcat would show it

        SoftposDeeplinkSdk.initialize(InitializeConfig(key, activity, "softpos://pay"))
        SoftposDeeplinkSdk.setDebugMode(true)
        SoftposDeeplinkSdk.subscribe(listener)
        SoftposDeeplinkSdk.startPayment("TOKEN-0123456789")
        val payment = shadowOf(activity).nextStartedActivity
        println("opened: ${payment.data}")

        // Status 3 with a Transaction ends in onPaymentDone; this reply prints onPaymentDone(Sale,
        // true).
        val reply = """{"Status":3,"Transaction":{"TransactionCode":"Sale","Receipt":{"Approved":true,""" +
            """"VoidApproved":false,"RefundApproved":false,"SchemaName":"Visa","Detail":[]}}}"""
        activity.intent = SoftposAppStub.reply(payment, reply, key, "merchant://softpos-result")
        SoftposDeeplinkSdk.handleDeeplinkTransaction()

        SoftposDeeplinkSdk.registerBroadcastReceiver("ro.softpos.app", listener)
        SoftposAppStub.sendEvent(activity, "ro.softpos.app", "2", "Card read", "TOKEN-0123456789")
        // Broadcasts are delivered on the main looper, so idling it runs the receiver before
        // unregistering.
        shadowOf(Looper.getMainLooper()).idle()
        SoftposDeeplinkSdk.unregisterBroadcastReceiver()
    }
}
