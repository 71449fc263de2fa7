/*
 * Turns one Cordova argument string into a short numeric code. execute splits the argument into
 * fields, builds an HMAC-SHA256 key and message from them, and passes the second field on as an
 * offset. fKGenMk1 folds the digest into four bytes and scales them into a decimal number, then
 * appends a three-digit checksum group and a final check digit. It returns the digits in
 * space-separated groups of three.
 */
package ro.telrilio.plugin;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class CodeGen extends CordovaPlugin {


    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Any other action returns false, so Cordova treats the call as not handled.
        if (action.equals("fKGenMk1")) {
            // The argument needs at least five fields separated by "-----", and the second and
            // fifth fields must parse as integers.
            String[] myArgs = args.getString(0).split("-----");
            String key1 = myArgs[0];
            int key2 = Integer.parseInt(myArgs[1]);
            String data1 = myArgs[2];
            String data2 = myArgs[3];
            int data3 = Integer.parseInt(myArgs[4]);
            String result = fKGenMk1(String.format("%s.%d", key1, key2), String.format("%s.%s.%d.%s", data1, data2, data3, "173432"), key2);
            callbackContext.success(result);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null if any step throws.
     */
    public static String fKGenMk1(String apikey, String data, int offset) {
        try {
            byte[] keyByte = apikey.getBytes();
            SecretKeySpec K = new SecretKeySpec(keyByte, "HmacSHA256");
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(K);
            byte[] digest = mac.doFinal(data.getBytes("UTF-8"));

            byte x1, x2, x3, x4;
            x1 = 1;
            x2 = 73;
            x3 = 101;
            x4 = 111;

            // Each loop XORs every fourth digest byte, starting at its own index, into one seed;
            // the 32-byte SHA-256 digest gives each seed eight bytes.
            for (int i = 0; i < digest.length; i+=4) {
                x1 = (byte) (x1 ^ digest[i]);
            }
            for (int i = 1; i < digest.length; i+=4) {
                x2 = (byte) (x2 ^ digest[i]);
            }
            for (int i = 2; i < digest.length; i+=4) {
                x3 = (byte) (x3 ^ digest[i]);
            }
            for (int i = 3; i < digest.length; i+=4) {
                x4 = (byte) (x4 ^ digest[i]);
            }

            int pos1, pos2, pos3, pos4;
            pos1 = byteToInt(x1) * 38400;
            pos2 = byteToInt(x2) * 302;
            pos3 = byteToInt(x3);
            pos4 = byteToInt(x4);

            String out = String.format("%d", pos1 + pos2 + pos3 + pos4*512);

            int checksum = 0;
            for (int i =0; i<out.length(); i++) {
                checksum += (i+1) *Integer.parseInt(java.lang.Character.toString(out.charAt(i)));
            }

            // Keeps 0..30, and the shift then yields a multiple of 32 up to 960; for example, 7
            // becomes 224, and an offset of 3 gives 227.
            checksum %= 31;
            checksum <<= 5;

            checksum += offset;

            // Left-padded to three digits, so 5 becomes "005".
            String digestcs = fillZeros(String.format("%d", checksum), 3, false);

            out = fillZeros(out, 7, true); // pad to 7 chars

            out += digestcs;
            int hash = 0;
            for (int i = 0; i < out.length(); i++) {
                // Adds each digit plus its index, and only the last decimal digit of the sum is
                // appended.
                hash += i + Integer.parseInt(java.lang.Character.toString(out.charAt(i)));
            }
            out += String.format("%d", hash % 10);
            String nout = "";
            for (int i = 0; i < out.length(); i++) {
                nout += java.lang.Character.toString(out.charAt(i));
                // A space follows indices 2, 5 and 8 but never falls inside the last two
                // characters, so "12345670227" becomes "123 456 702 27".
                if (i > 0 && i < out.length() - 2 && i % 3 == 2) nout += " ";
            }

            return nout.trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Strings already at or beyond the length are returned unchanged.
     */
    protected static String fillZeros(String s, int length, boolean postfix) {
        while (s.length() < length) {
            if (postfix) {
                s = s + "0";
            } else {
                s = "0" + s;
            }
        }
        return s;
    }

    /**
     * Maps a signed byte to 0..255, so -1 becomes 255.
     */
    protected static int byteToInt(byte b) {
        if (b > 0) {
            return b;
        } else {
            return b & 0xFF;
        }
    }

}
