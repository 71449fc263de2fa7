/*
 * Tests PosModule the way React Native reaches it: through PosPackage, on a context resumed with a
 * Robolectric activity. decrypt runs decryptData with a SettleOncePromise and returns its settled
 * outcome as text, so each test compares one string.
 */
package ro.telrilio.platforma

import android.app.Activity
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.SettleOncePromise
import stubs.SoftposAppStub

@RunWith(RobolectricTestRunner::class)
class PosPackageTest {
    private val key = "0123456789abcdef0123456789abcdef"
    private val token = "TOKEN-0123456789"
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val module = ReactApplicationContext(activity).let { context ->
        context.onHostResume(activity)
        // Unlike first, single also fails if more than one module is named PosModule.
        PosPackage().createNativeModules(context).single { it.name == "PosModule" } as PosModule
    }

    private fun decrypt(data: String, key: String) = SettleOncePromise().also { module.decryptData(data, key, token, it) }.settled

    @Test
    fun initiatePaymentOpensTheDeeplinkFromTheCurrentActivity() {
        module.initiatePayment(key, "softpos://pay", token)
        assertEquals("softpos://pay/payment?paymentSessionToken=$token", shadowOf(activity).nextStartedActivity.data.toString())
    }

    @Test
    fun decryptDataResolvesThePlainText() {
        assertEquals("resolved: {\"Status\":5}", decrypt(SoftposAppStub.encrypt("{\"Status\":5}", key, token), key))
    }

    @Test
    fun decryptDataRejectsAKeyOfTheWrongLength() {
        val settled = decrypt(SoftposAppStub.encrypt("{\"Status\":5}", key, token), "short")!!
        // A 5-character key is rejected through the promise with code error instead of being
        // thrown. Only the code is pinned, because the message may be any non-empty text.
        assertTrue(settled, settled.matches(Regex("rejected: error: .+")))
    }
}
