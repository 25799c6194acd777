package com.zenrivia.androidx.lbsbaidu.locationlbs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * Tells the user a permission was refused and offers the app's settings page to grant it.
 */
public class PermissionUtils {

    private static PermissionUtils instance;

    public static synchronized PermissionUtils getInstance() {
        if (instance == null) {
            instance = new PermissionUtils();
        }
        return instance;
    }

    /**
     * context must be able to show a dialog, such as an Activity; permissionName is the
     * permission's readable name.
     */
    public void showMyPermissionsDialog(final Context context, String permissionName) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示")
                .setMessage("未获得" + permissionName + "权限，请在设置中开启" + permissionName + "权限。");
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context.getPackageName(), null));
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }
}
