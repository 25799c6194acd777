// Stands in for the permission helper: checks and requests runtime permissions through Android's own API.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PermissionsManager {
    private static PermissionsManager instance;
    private int requests;

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions not yet granted. The action hears onGranted once all are granted,
     * or onDenied with the first one refused.
     */
    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, final PermissionsResultAction action) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            action.onGranted();
            return;
        }
        final List<ActivityResultLauncher<String[]>> launcher = new ArrayList<>();
        // In this stub the result arrives through the activity's ActivityResultRegistry, under a
        // new key for each request. The Grant library instead needs onRequestPermissionsResult to
        // call notifyPermissionsChange before the action hears anything.
        launcher.add(((ComponentActivity) activity).getActivityResultRegistry().register("grant#" + requests++,
                new ActivityResultContracts.RequestMultiplePermissions(), new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher.get(0).unregister();
                        for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                            if (!entry.getValue()) {
                                action.onDenied(entry.getKey());
                                return;
                            }
                        }
                        action.onGranted();
                    }
                }));
        launcher.get(0).launch(missing.toArray(new String[0]));
    }
}
