/*
 * Shows brief text messages from anywhere through the application context. Null or empty text is
 * ignored, and resource ids are turned into strings first.
 */
package com.zenrivia.androidx.utils;

import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.zenrivia.androidx.SealApp;

public class ToastUtils {

    /**
     * Kept across calls and used only below Android P; a reused toast keeps the duration it was
     * created with.
     */
    private static Toast lastToast;

    public static void showToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId, int duration) {
        // An unknown resource id makes getString throw Resources.NotFoundException.
        String text = SealApp.getApplication().getResources().getString(resId);
        showToast(text, duration);
    }

    public static void showToast(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        if (TextUtils.isEmpty(text)) return;
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.P) {
            Toast.makeText(SealApp.getApplication(), text, duration).show();
        } else {
            // Below P a single toast instance is reused and only its text updated
            if (lastToast != null) {
                lastToast.setText(text);
            } else {
                lastToast = Toast.makeText(SealApp.getApplication(), text, duration);
            }
            lastToast.show();
        }
    }
}
