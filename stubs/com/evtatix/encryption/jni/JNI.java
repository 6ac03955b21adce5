/*
 * Stand-in for the maker's native library com.evtatix.encryption.jni.JNI (a .so that is not
 * available here). It offers only the members the app calls and does plain, deterministic work in
 * Java: SHA hashes of its inputs and of the app's signing certificate.
 */
package com.evtatix.encryption.jni;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

public class JNI {

    private static final JNI INSTANCE = new JNI();

    private JNI() {
    }

    public static JNI getInstance() {
        return INSTANCE;
    }

    /**
     * Self-check: true when the app's signing certificate can be read.
     */
    public boolean verified(Context context) {
        return signingCertificate(context) != null;
    }

    /**
     * Login verify code: hex SHA-256 of "mac|time".
     */
    public String getVerifyCode(String mac, String time) {
        return toHex(digest("SHA-256", (mac + "|" + time).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Key hash in the usual Android form: Base64 of the SHA-1 of the signing certificate (of the
     * package name when the package has no readable certificate).
     */
    public String getKeyHash(Context context) {
        return Base64.getEncoder().encodeToString(digest("SHA-1", certificateOrName(context)));
    }

    /**
     * Certificate fingerprint: hex SHA-256 of the signing certificate (of the package name when
     * the package has no readable certificate).
     */
    public String getCertification(Context context) {
        return toHex(digest("SHA-256", certificateOrName(context)));
    }

    private static byte[] certificateOrName(Context context) {
        byte[] cert = signingCertificate(context);
        return cert != null ? cert : context.getPackageName().getBytes(StandardCharsets.UTF_8);
    }

    @SuppressWarnings("deprecation")
    private static byte[] signingCertificate(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures != null && signatures.length > 0) {
                return signatures[0].toByteArray();
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return null;
    }

    private static byte[] digest(String algorithm, byte[] data) {
        try {
            return MessageDigest.getInstance(algorithm).digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
