package com.zenrivia.androidx.contact;

import android.content.Context;

/**
 * Holds the application context for reading the phone's contacts; SealApp initialises it.
 */
public class PhoneContactManager {

    private static PhoneContactManager instance;

    private Context context;

    public static synchronized PhoneContactManager getInstance() {
        if (instance == null) {
            instance = new PhoneContactManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
