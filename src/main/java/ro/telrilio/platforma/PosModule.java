/*
 * Exposes two native actions to React Native JavaScript. initiatePayment sets up the SoftPOS
 * deep-link SDK and starts a payment, returning nothing to the caller. decryptData
 * AES-CBC-decrypts a Base64 ciphertext with the given key and IV strings, then settles the
 * supplied Promise with either the plaintext or the error message.
 */
package ro.telrilio.platforma;

import android.util.Base64;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.dranoro.android.deeplinksdk.SoftposDeeplinkSdk;
import com.dranoro.android.deeplinksdk.model.InitializeConfig;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class PosModule extends ReactContextBaseJavaModule {
    PosModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public String getName() {

        // JavaScript looks this module up by the name returned here, so renaming it breaks the
        // callers on the JS side.
        return "PosModule";
    }

    @ReactMethod
    public void initiatePayment(String privateKey, String softposUrl, String accessToken){
        // The SDK is initialized again before every payment, so it always uses the activity that
        // is current at call time.
        SoftposDeeplinkSdk.Companion.initialize(new InitializeConfig(privateKey, this.getCurrentActivity(), softposUrl));
        SoftposDeeplinkSdk.Companion.startPayment(accessToken, softposUrl);
    }

    @ReactMethod
    public void decryptData(String dataEncrypt, String key, String vector, Promise promise) {
        String result = "";

        try{
            // The IV is the raw bytes of the string, not Base64-decoded, so for AES it must be
            // exactly 16 bytes or init throws.
            byte[] vectorBytes = vector.getBytes();
            byte[] dataBytes = Base64.decode(dataEncrypt, Base64.DEFAULT);

            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5PADDING");

            SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES/CBC/PKCS5PADDING");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(vectorBytes);

            // Initialize the cipher in decryption mode with the key and IV
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            // Perform the decryption
            byte[] decryptedData = cipher.doFinal( dataBytes);

            // Convert the decrypted bytes to a string
            result = new String(decryptedData);
        } catch (Exception e) {
            // Every failure, such as malformed Base64, a rejected key or IV, or bad padding, lands
            // here; the return keeps resolve from running after reject.
            promise.reject("error", e.getMessage());
            return;
        }

        // The plaintext comes from new String, which decodes the bytes with the platform default
        // charset.
        promise.resolve(result);
    }
}
