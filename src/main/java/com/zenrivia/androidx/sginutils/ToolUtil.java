package com.zenrivia.androidx.sginutils;

import android.content.Context;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Request signing: the non-empty parameters plus timestamp and nonce, sorted by key and joined as
 * k=v&..., end with &key=APP_SECRET; sign is the lower-case MD5 hex of that text.
 */
public class ToolUtil {

    private static final String APP_SECRET = "xcc_app_secret";

    public static HashMap createLinkString(Context context, Map params) throws NoSuchAlgorithmException {
        HashMap<String, String> result = new HashMap<>();
        result.put("timestamp", String.valueOf(System.currentTimeMillis()));
        result.put("nonce", UUID.randomUUID().toString().replace("-", ""));
        TreeMap<String, String> sorted = new TreeMap<>(result);
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            if (value != null && !"sign".equals(key) && !value.toString().isEmpty()) {
                sorted.put(key.toString(), value.toString());
            }
        }
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : sorted.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        text.append("key=").append(APP_SECRET);
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8));
        result.put("sign", String.format("%032x", new BigInteger(1, digest)));
        return result;
    }
}
