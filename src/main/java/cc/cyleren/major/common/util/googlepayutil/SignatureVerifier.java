/*
 * Verifies that purchase data was signed with the app's RSA key: verifyPurchase rejects empty
 * input, builds the public key from its Base64 X.509 encoding, and checks a Base64 SHA1withRSA
 * signature over the data's bytes.
 */
package cc.cyleren.major.common.util.googlepayutil;

import android.text.TextUtils;
import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class SignatureVerifier {
    private static final String TAG = "IABUtil/Security";
    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) {
        // Any empty argument returns false before the key is parsed.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signature)) {
            return false;
        }
        return verifySignature(publicKeyFromString(base64PublicKey), signedData, signature);
    }

    /**
     * Base64 decode, then X.509 SubjectPublicKeyInfo parsing as RSA.
     */
    public static PublicKey publicKeyFromString(String base64PublicKey) {
        byte[] key;
        try {
            key = Base64.decode(base64PublicKey, Base64.DEFAULT);
            KeyFactory keyFactory = KeyFactory.getInstance(KEY_ALGORITHM);
            return keyFactory.generatePublic(new X509EncodedKeySpec(key));
        } catch (NoSuchAlgorithmException e) {
            // A missing RSA provider is rethrown unchecked, and a malformed key becomes
            // IllegalArgumentException, so verifyPurchase throws rather than returning false for a
            // bad key.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // A signature that is not valid Base64 returns false instead of throwing.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return false;
        }
        try {
            Signature signatureAlgorithm = Signature.getInstance(SIGNATURE_ALGORITHM);
            signatureAlgorithm.initVerify(publicKey);
            // Uses the platform default charset, which must match the bytes that were signed.
            signatureAlgorithm.update(signedData.getBytes());
            if (!signatureAlgorithm.verify(signatureBytes)) {
                return false;
            }
            return true;
        } catch (NoSuchAlgorithmException | InvalidKeyException | SignatureException e) {
            return false;
        }
    }
}
