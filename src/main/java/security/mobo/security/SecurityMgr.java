/*
 * Signs request parameters by joining them in key order and hashing the joined string with MD5.
 */
package security.mobo.security;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Request signing.
 */
public class SecurityMgr {

    /**
     * Lowercase MD5 hex of "k1=v1&k2=v2..." over the entries sorted by key, empty keys left out;
     * params is not changed.
     */
    public static String mdEncryption(Context context, Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        // Copying into a TreeMap orders the entries by key, so {b=2, a=1, ""=x} gives the string
        // a=1&b=2.
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if (e.getKey().isEmpty()) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the digest as unsigned, and %032x puts back the leading zeros
            // BigInteger drops, so the result is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
