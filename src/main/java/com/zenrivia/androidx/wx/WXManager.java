package com.zenrivia.androidx.wx;

import android.content.Context;

/**
 * Holds the application context for WeChat features; SealApp initialises it.
 */
public class WXManager {

    private static WXManager instance;

    private Context context;

    public static synchronized WXManager getInstance() {
        if (instance == null) {
            instance = new WXManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
