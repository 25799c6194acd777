package com.zenrivia.androidx.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Server answers are Base64 of the UTF-8 text XORed with the bytes of a key.
 */
public class Base64Utils {

    public static String getDecodeInfo(String key, String body) {
        byte[] data = Base64.decode(body, Base64.DEFAULT);
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < data.length && k.length > 0; i++) {
            data[i] ^= k[i % k.length];
        }
        return new String(data, StandardCharsets.UTF_8);
    }
}
