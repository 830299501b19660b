/*
 * Stand-in for the permissions library com.nabinbhandari.android:permissions (not served by the
 * package registries here): only the check the app calls. It asks nothing itself: the handler
 * hears onGranted when every permission is granted, else onDenied with those that are not.
 */
package com.nabinbhandari.android.permissions;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class Permissions {

    public static void check(Context context, String[] permissions, String rationale, Object options, PermissionHandler handler) {
        ArrayList<String> deniedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permission);
            }
        }
        if (deniedPermissions.isEmpty()) {
            handler.onGranted();
        } else {
            handler.onDenied(context, deniedPermissions);
        }
    }
}
