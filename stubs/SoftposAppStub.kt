/*
 * Stand-in for the SoftPOS app: the other app that takes the payment deeplink and answers. It
 * cannot be had here, so this does its part for tests and examples: it encrypts a reply JSON into
 * the `data` deeplink that comes back to the activity, and it sends the broadcasts that
 * RegisterBroadCastReceiver reads. It is not part of the SDK's jar.
 */
package stubs

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object SoftposAppStub {
    /** AES/CBC/PKCS5 with the private key as key and the token as IV, in Base64, as the SDK reads it. */
    fun encrypt(json: String, privateKey: String, token: String): String {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(privateKey.toByteArray(), "AES"), IvParameterSpec(token.toByteArray()))
        return Base64.getEncoder().encodeToString(cipher.doFinal(json.toByteArray()))
    }

    /** Answers the payment deeplink that the SDK opened with a deeplink to returnUrl carrying the encrypted reply. */
    fun reply(payment: Intent, json: String, privateKey: String, returnUrl: String): Intent {
        val token = payment.data!!.getQueryParameter("paymentSessionToken")!!
        val data = Uri.parse(returnUrl).buildUpon().appendQueryParameter("data", encrypt(json, privateKey, token)).build()
        return Intent(Intent.ACTION_VIEW, data)
    }

    /** Sends an event broadcast whose action is the SoftPOS app's package id. */
    fun sendEvent(context: Context, packageId: String, eventType: String, message: String, token: String) {
        context.sendBroadcast(
            Intent(packageId)
                .putExtra("EventType", eventType)
                .putExtra("EventTypeMessage", message)
                .putExtra("PaymentSessionToken", token)
        )
    }
}
