/*
 * Tests CodeGen's execute directly, with a callback context that keeps every PluginResult it is
 * sent so results can be checked after the call returns.
 */
package ro.telrilio.plugin

import org.apache.cordova.CallbackContext
import org.apache.cordova.PluginResult
import org.json.JSONArray
import org.json.JSONException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

class CodeGenTest {
    private val results = mutableListOf<PluginResult>()
    private val callbackContext = object : CallbackContext("CodeGen1", null) {
        override fun sendPluginResult(result: PluginResult) {
            results += result
        }
    }

    private fun execute(action: String, vararg args: String) =
        CodeGen().execute(action, JSONArray().apply { args.forEach { put(it) } }, callbackContext)

    /**
     * Asserts that execute returned true, then returns the last result's message, so two calls in
     * one test each read their own code.
     */
    private fun code(arg: String): String {
        assertTrue(execute("fKGenMk1", arg))
        return results.last().strMessage
    }

    @Test
    fun fKGenMk1SucceedsWithACode() {
        assertTrue(execute("fKGenMk1", "apikey-----7-----merchant-----terminal-----42"))
        assertEquals(PluginResult.Status.OK.ordinal, results.single().status)
        // The code has eleven digits, grouped 3, 3, 3 and 2.
        assertTrue(results.single().strMessage.matches(Regex("\\d{3} \\d{3} \\d{3} \\d{2}")))
    }

    @Test
    fun theCodeCarriesItsChecksumAndHash() {
        val digits = code("apikey-----7-----merchant-----terminal-----42").replace(" ", "").map { it.digitToInt() }
        // The first seven digits are weighted by position (1 to 7). The sum mod 31, times 32, plus
        // 7 must equal digits 8 to 10; for example, a sum of 40 gives 9, and 9 * 32 + 7 = 295.
        val weighted = digits.take(7).withIndex().sumOf { (i, d) -> (i + 1) * d }
        assertEquals(weighted % 31 * 32 + 7, digits.subList(7, 10).joinToString("").toInt())
        // The last digit is the sum of index plus digit over the first ten digits, mod 10.
        assertEquals(digits.take(10).withIndex().sumOf { (i, d) -> i + d } % 10, digits[10])
    }

    @Test
    fun differentInputGivesADifferentCode() {
        assertNotEquals(
            code("apikey-----7-----merchant-----terminal-----42"),
            code("apikey-----7-----merchant-----terminal-----43")
        )
    }

    @Test
    fun anUnknownActionOrNoArgumentIsRefused() {
        assertFalse(execute("other", "apikey-----7-----merchant-----terminal-----42"))
        // An unknown action returns false, and an empty argument array makes execute throw
        // JSONException; neither case sends a result.
        assertThrows(JSONException::class.java) { execute("fKGenMk1") }
        assertTrue(results.isEmpty())
    }
}
