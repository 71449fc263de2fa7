/*
 * Builds a React Native context around a resumed Robolectric activity and takes PosModule from
 * PosPackage. It then calls the module as JavaScript would: initiatePayment, whose started
 * deeplink is printed, and then decryptData on a reply that SoftposAppStub encrypted with the same
 * key and token, whose settled promise outcome is printed.
 */
package examples

import android.app.Activity
import com.facebook.react.bridge.ReactApplicationContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ro.telrilio.platforma.PosModule
import ro.telrilio.platforma.PosPackage
import stubs.SettleOncePromise
import stubs.SoftposAppStub

/** Does React Native's part: the host's context and activity, the app's package, and JavaScript's calls. */
@RunWith(RobolectricTestRunner::class)
class ReactNativeExample {
    @Test
    fun run() {
        val key = "0123456789abcdef0123456789abcdef"
        val token = "TOKEN-0123456789"
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val context = ReactApplicationContext(activity)
        // onHostResume makes this activity the context's current activity, and the started intent
        // is later read from that activity's shadow.
        context.onHostResume(activity)
        val module = PosPackage().createNativeModules(context).first { it.name == "PosModule" } as PosModule

        module.initiatePayment(key, "softpos://pay", token)
        println("opened: ${shadowOf(activity).nextStartedActivity.data}")

        val promise = SettleOncePromise()
        module.decryptData(SoftposAppStub.encrypt("""{"Status":5}""", key, token), key, token, promise)
        println(promise.settled)
    }
}
