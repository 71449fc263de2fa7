/*
 * Calls CodeGen's fKGenMk1 action with one argument the way Cordova would, and prints what the
 * plugin sends back through the callback context.
 */
package examples

import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.junit.Test
import ro.telrilio.plugin.CodeGen

/** Does Cordova's part: JavaScript's cordova.exec(ok, fail, "CodeGen", "fKGenMk1", [...]) and its callback. */
class CordovaExample {
    @Test
    fun run() {
        val callbackContext = object : CallbackContext("CodeGen1", null) {
            // The result's status is a Status ordinal, so indexing values() prints its name, such
            // as OK.
            override fun sendPluginResult(result: PluginResult) =
                println("${PluginResult.Status.values()[result.status]}: ${result.strMessage}")
        }
        CodeGen().execute("fKGenMk1", JSONArray().put("apikey-----7-----merchant-----terminal-----42"), callbackContext)
    }
}
