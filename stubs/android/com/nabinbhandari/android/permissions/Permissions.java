/*
 * Stand-in for the permissions library com.nabinbhandari.android:permissions (not served by the
 * package registries here): only the check the app calls. Permissions already granted answer
 * onGranted at once; the others are asked for through the calling activity by a headless fragment,
 * which hands the answer to the handler: onGranted when all are allowed, else onDenied with those
 * denied. It is a framework fragment: the activity routes the answer to it by the fragment's own
 * name, whatever the activity's onRequestPermissionsResult does.
 */
package com.nabinbhandari.android.permissions;

import android.app.Activity;
import android.app.Fragment;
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
            Request request = new Request();
            request.handler = handler;
            ((Activity) context).getFragmentManager().beginTransaction().add(request, null).commitNow();
            request.requestPermissions(deniedPermissions.toArray(new String[0]), 1);
        }
    }

    /** Asks for the permissions through its activity and hands the answer to the handler. */
    public static class Request extends Fragment {

        private PermissionHandler handler;

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            ArrayList<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }
            if (deniedPermissions.isEmpty()) {
                handler.onGranted();
            } else {
                handler.onDenied(activity, deniedPermissions);
            }
        }
    }
}
