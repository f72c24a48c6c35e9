/*
 * Builds a request signature: the three strings, with null read as empty, are sorted, joined and
 * hashed with SHA-1, and the 20-byte digest is written as 40 lowercase hex characters.
 */
package com.ralvitec.assess.service.toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Signature sent with every request (UrlSigner): the SHA-1 hex of the access token, timestamp and
 * nonce, sorted and joined.
 */
public class SignatureUtils {

    public static String sign(String accessToken, String timestamp, String nonce) {
        String[] parts = {accessToken == null ? "" : accessToken, timestamp == null ? "" : timestamp,
                nonce == null ? "" : nonce};
        // Sorting makes the result independent of argument order: sign(a, b, c) equals sign(c, a,
        // b).
        Arrays.sort(parts);
        StringBuilder joined = new StringBuilder();
        for (String part : parts) {
            joined.append(part);
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff maps a negative byte into 0..255 so every byte gives exactly two
                // digits, e.g. -1 becomes "ff".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
