/*
 * Drives a payment round trip through the SoftPOS app by deep link, with all state kept in one
 * lazily created singleton reached through companion functions. The host calls initialize (or
 * later updateConfigurations) with an activity, a 32-character key and a deep link URL, registers
 * a listener with subscribe, then calls startPayment to open the SoftPOS app with the session
 * token appended. Once the host activity's intent carries the reply, handleDeeplinkTransaction
 * decrypts its data parameter with the key and that same token, parses it as JSON and reports the
 * result to the listener. A broadcast receiver for the SoftPOS package id can also be registered.
 */
package com.dranoro.android.deeplinksdk

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.util.Log
import com.google.gson.Gson
import com.dranoro.android.deeplinksdk.broadcastReceiver.BroadcastReceiverListener
import com.dranoro.android.deeplinksdk.broadcastReceiver.RegisterBroadCastReceiver
import com.dranoro.android.deeplinksdk.exceptions.ArgumentLengthException
import com.dranoro.android.deeplinksdk.exceptions.IllegalCharacterException
import com.dranoro.android.deeplinksdk.exceptions.InvalidInitializeMethod
import com.dranoro.android.deeplinksdk.exceptions.MissingArgumentException
import com.dranoro.android.deeplinksdk.exceptions.NullArgumentException
import com.dranoro.android.deeplinksdk.exceptions.WrongPaymentSessionTokenException
import com.dranoro.android.deeplinksdk.exceptions.WrongPrivateKeyException
import com.dranoro.android.deeplinksdk.model.InitializeConfig
import com.dranoro.android.deeplinksdk.model.IntentDataFlow
import com.dranoro.android.deeplinksdk.model.Response
import com.dranoro.android.deeplinksdk.model.SoftposErrorType
import com.dranoro.android.deeplinksdk.model.StatusCode
import java.security.InvalidAlgorithmParameterException
import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The singleton keeps a reference to the host Activity for the life of the process, and this
 * annotation keeps lint from flagging that.
 */
@SuppressLint("StaticFieldLeak")
class SoftposDeeplinkSdk {
    /**
     * Log tag used by logDebug, which writes output only while debugMode is true, as set through
     * setDebugMode.
     */
    val TAG = "SOFTPOS"
    private var debugMode: Boolean = false

    /**
     * Set by startPayment and read back by handleDeeplinkTransaction as the AES IV, so both must
     * run in the same process with the same token; a 16-character ASCII token gives the 16-byte IV
     * that CBC needs.
     */
    private var paymentSessionToken: String? = null
    /**
     * Plaintext of the last successfully decrypted reply, which is what Gson parses.
     */
    private var responseData: String? = null
    /**
     * Set only by initialize; startPayment and handleDeeplinkTransaction refuse to run until it is
     * true, and updateConfigurations does not set it.
     */
    private var initialized = false
    /**
     * Assigned by subscribe; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var listener: SoftposDeeplinkSdkListener
    /**
     * The receiver currently registered on the activity, or null; registerBroadcastReceiver
     * replaces it and unregisterBroadcastReceiver clears it.
     */
    private var broadcastReceiver: RegisterBroadCastReceiver? = null
    /**
     * AES key as text whose UTF-8 bytes are the key, so 32 single-byte characters give a 256-bit
     * key.
     */
    var privateKey: String? = ""
    private var deeplinkUrl: String? = ""
    /**
     * The data query parameter of the last handled intent, or null when it is absent.
     */
    private var intentData: String? = ""
    /**
     * Replaced by initialize with the host activity, which is then used to start the SoftPOS app,
     * read the returning intent and register receivers.
     */
    private var activity: Activity = Activity()

    companion object {
        // Created on the first getInstance call; because the check and the assignment run inside
        // synchronized, only one instance is ever made.
        @Volatile
        private lateinit var instance: SoftposDeeplinkSdk

        // Every public function goes through here first, so the singleton exists before instance
        // is read directly.
        fun getInstance()
            : SoftposDeeplinkSdk = synchronized(this) {
            if (!this::instance.isInitialized)
                instance = SoftposDeeplinkSdk()
            instance
        }

        // Reads instance without getInstance, which works only because each caller has already
        // called getInstance.
        private fun logDebug(message: String) {
            if (instance.debugMode)
                Log.d(instance.TAG, message)
        }

        // All checks run before any state changes, so a bad config throws and leaves the previous
        // settings untouched; for example, a 31-character key throws ArgumentLengthException even
        // when the URL is valid.
        fun initialize(
            initializeConfig: InitializeConfig
        ) {
            if (initializeConfig.privateKey.isEmpty()) throw NullArgumentException("Private key cant be empty")
            if (initializeConfig.privateKey.length != 32) throw ArgumentLengthException("Private key must be 32 character")
            if (initializeConfig.deeplinkUrl.isEmpty()) throw NullArgumentException("Url cant be empty")
            getInstance().initialized = true

            instance.activity = initializeConfig.activity
            instance.privateKey = initializeConfig.privateKey
            instance.deeplinkUrl = initializeConfig.deeplinkUrl
        }

        // Applies the same checks and fields as initialize but does not set initialized, so
        // startPayment still refuses to run unless initialize has been called at some point.
        fun updateConfigurations(
            initializeConfig: InitializeConfig
        ) {
            if (initializeConfig.privateKey.isEmpty()) throw NullArgumentException("Private key cant be empty")
            if (initializeConfig.privateKey.length != 32) throw ArgumentLengthException("Private key must be 32 character")
            if (initializeConfig.deeplinkUrl.isEmpty()) throw NullArgumentException("Url cant be empty")

            getInstance().activity = initializeConfig.activity
            instance.privateKey = initializeConfig.privateKey
            instance.deeplinkUrl = initializeConfig.deeplinkUrl
        }

        // Requires initialize and a 16-character token; the optional deeplinkUrl overrides the
        // stored one for this call only, and the :// check applies to the stored URL, not to the
        // override.
        fun startPayment(paymentSessionTokenId: String, deeplinkUrl: String? = null) {
            if (!getInstance().initialized) throw InvalidInitializeMethod("Please call initialize method before call startPayment")
            // The stored deeplinkUrl is non-empty once initialize has run, so !! does not throw
            // here.
            if (!instance.deeplinkUrl!!.contains("://")) throw MissingArgumentException("Url have to contains :// ")
            if (paymentSessionTokenId.isEmpty()) throw NullArgumentException("PaymentSessionsTokenId cant be empty")
            if (paymentSessionTokenId.length != 16) throw ArgumentLengthException("PaymentSessionToken must be 16 character")
            var url = if (deeplinkUrl != null)
                deeplinkUrl
            else
                instance.deeplinkUrl

            logDebug("Payment Started")
            // Kept so handleDeeplinkTransaction can use the same token as the IV when the reply
            // arrives.
            getInstance().paymentSessionToken = paymentSessionTokenId

            url = if (url!!.contains("?"))
                url.replaceFirst("?", "/payment?") + "&paymentSessionToken="
            else
                url + "/payment?paymentSessionToken="

            url += paymentSessionTokenId
            // ACTION_VIEW lets the system pick whichever app handles the URL's scheme.
            val i = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            instance.activity.startActivity(i)
        }

        // Call this when the host activity holds the reply intent, after initialize, startPayment
        // and subscribe. Each stage is reported through onIntentData, and then the decoded status
        // selects one listener callback or none.
        fun handleDeeplinkTransaction() {
            if (!getInstance().initialized) throw InvalidInitializeMethod("Please call initialize method before call startPayment")
            // If startPayment never ran, the token is still null and this line throws a
            // NullPointerException instead.
            if (instance.paymentSessionToken!!.isEmpty()) throw NullArgumentException("PaymentSessionsToken not be empty")
            // Fails fast when subscribe has not been called yet
            instance.listener
            // With no intent data, the listener receives ActivityIntentDataIsNull here and then
            // ActivityIntentParameterDataIsNull below, in that order.
            if (instance.activity.intent.data != null) {
                val uri = instance.activity.intent.data
                getInstance().intentData = uri?.getQueryParameter("data")
            } else {
                instance.intentData = null
                instance.listener.onIntentData(IntentDataFlow.ActivityIntentDataIsNull, null)
            }

            if (instance.intentData == null) {
                instance.listener.onIntentData(
                    IntentDataFlow.ActivityIntentParameterDataIsNull,
                    null
                )
            } else {
                instance.listener.onIntentData(IntentDataFlow.DataFound, instance.intentData)

                val data = instance.intentData

                var decrypt = ""
                try {
                    // The IV is the token's bytes, so the reply only decrypts with the token that
                    // startPayment sent.
                    val ivParameter: ByteArray? = instance.paymentSessionToken?.toByteArray()
                    // java.util.Base64 exists only from API 26; older devices use the Android
                    // decoder with DEFAULT flags.
                    val encrypted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        java.util.Base64.getDecoder().decode(data)
                    } else {
                        android.util.Base64.decode(data, android.util.Base64.DEFAULT)
                    }
                    val cipher: Cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING")

                    cipher.init(
                        Cipher.DECRYPT_MODE,
                        SecretKeySpec(instance.privateKey!!.toByteArray(), "AES/CBC/PKCS5PADDING"),
                        IvParameterSpec(ivParameter)
                    )
                    // The plaintext bytes are turned into text, which is expected to be the JSON
                    // reply.
                    decrypt = String(cipher.doFinal(encrypted))
                    instance.listener.onIntentData(IntentDataFlow.DataDecrypted, decrypt)
                    logDebug("Data decrypted")

                } catch (e: Exception) {
                    // Crypto failures are mapped to SDK exceptions: bad padding becomes
                    // WrongPrivateKeyException, a rejected IV becomes
                    // WrongPaymentSessionTokenException, and anything else, including malformed
                    // Base64, becomes IllegalCharacterException; nothing is parsed after a
                    // failure.
                    instance.listener.onError(
                        when (e) {
                            is BadPaddingException ->WrongPrivateKeyException()
                            is InvalidAlgorithmParameterException -> WrongPaymentSessionTokenException()
                            else -> IllegalCharacterException()
                        }
                    )
                    return
                }
                getInstance().responseData = decrypt
                val response = Gson().fromJson(instance.responseData!!, Response::class.java)


                // Statuses not listed here fall to else and produce no callback.
                when (response.status) {
                    StatusCode.ActivationNotFound -> {
                        logDebug("Activation Not Found")
                        instance.listener.onSoftposError(
                            SoftposErrorType.ActivationNotFound,
                            null
                        )
                    }
                    StatusCode.TerminalNotFound -> {
                        logDebug("Terminal Not Found")
                        instance.listener.onSoftposError(SoftposErrorType.TerminalNotFound, null)
                    }
                    StatusCode.PaymentDone -> {
                        // A transactionCode of Sale, Void or Refund picks which receipt flag
                        // becomes isApproved; any other code returns before onPaymentDone is
                        // called.
                        if (response.transaction != null) {
                            logDebug("Payment Done")
                            instance.listener.onPaymentDone(
                                response.transaction!!,
                                if (response.transaction!!.transactionCode == "Sale")
                                    response.transaction!!.receipt.approved
                                else if (response.transaction!!.transactionCode == "Void")
                                    response.transaction!!.receipt.voidApproved
                                else if (response.transaction!!.transactionCode == "Refund")
                                    response.transaction!!.receipt.refundApproved
                                else return
                            )
                        } else if (response.paymentFailedResult?.paymentResultText != null) {
                            logDebug("Payment Failed")
                            // This branch is reached only when there is no transaction but the
                            // failure result has text; with neither, the reply is reported as
                            // missing parameter data.
                            instance.listener.onOfflineDecline(response.paymentFailedResult!!)
                        } else
                            instance.listener.onIntentData(
                                IntentDataFlow.ActivityIntentParameterDataIsNull,
                                null
                            )

                    }
                    StatusCode.CancelPayment -> {
                        logDebug("Cancel Payment")
                        instance.listener.onCancel()
                    }
                    StatusCode.UserHashNotFound -> {
                        logDebug("Userhash Not Found")
                        instance.listener.onSoftposError(SoftposErrorType.UserHashNotFound, null)
                    }
                    StatusCode.TimeOut -> {
                        logDebug("Timeout")
                        instance.listener.onTimeOut()
                    }
                    StatusCode.SoftposErrorOccured -> {
                        logDebug("An error occured")
                        // errorType must be present for this status, and its value is mapped back
                        // to a SoftposErrorType with fromInt.
                        instance.listener.onSoftposError(
                            SoftposErrorType.fromInt(response.errorType?.value!!),
                            null
                        )
                    }
                    StatusCode.HostErrorOccured -> {
                        logDebug("Host error occured")
                        // Only the host error case passes a message, which is taken from
                        // hostErrorDescription.
                        instance.listener.onSoftposError(
                            SoftposErrorType.HostError,
                            response.hostErrorDescription
                        )
                    }
                    else -> {
                        return
                    }
                }

            }
        }

        fun subscribe(softposDeeplinkSdkListener: SoftposDeeplinkSdkListener) {
            getInstance().listener = softposDeeplinkSdkListener
        }

        // Replaces any earlier receiver, then listens on the activity for broadcasts whose action
        // equals the package id.
        fun registerBroadcastReceiver(
            softposAppPackageId: String,
            broadcastReceiverListener: BroadcastReceiverListener
        ) {
            if (softposAppPackageId.isEmpty()) throw NullArgumentException("SoftposAppPackageId can't be empty!")
            unregisterBroadcastReceiver()
            getInstance().broadcastReceiver =
                RegisterBroadCastReceiver(broadcastReceiverListener)
            // The SoftPOS app is another app, so the receiver is exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // From API 33, registering a receiver for non-system broadcasts requires an export
                // flag.
                instance.activity.registerReceiver(
                    instance.broadcastReceiver,
                    IntentFilter(softposAppPackageId),
                    Context.RECEIVER_EXPORTED
                )
            } else {
                instance.activity.registerReceiver(
                    instance.broadcastReceiver,
                    IntentFilter(softposAppPackageId)
                )
            }
        }

        // Does nothing when no receiver is held; exceptions from unregisterReceiver are swallowed,
        // and the field then keeps its old value.
        fun unregisterBroadcastReceiver() {
            if (getInstance().activity != null && instance.broadcastReceiver != null)
                try {
                    instance.activity.unregisterReceiver(instance.broadcastReceiver)
                    instance.broadcastReceiver = null
                } catch (e: Exception) {
                }
        }

        // Only affects logDebug output; errors are reported to the listener either way.
        fun setDebugMode(isDebug: Boolean) {
            getInstance().debugMode = isDebug
        }
    }
}
