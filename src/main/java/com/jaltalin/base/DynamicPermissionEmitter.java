/*
 * Reads the app's requested permissions from its package info, keeps those the system rates
 * dangerous that are not yet granted, and asks for all of them in one request. Nothing here
 * receives the answer.
 */
package com.jaltalin.base;

import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks at run time for the manifest's dangerous permissions that are not granted yet.
 */
public class DynamicPermissionEmitter {
    /**
     * The answer reaches the activity's onRequestPermissionsResult under this code.
     */
    private static final int REQUEST_CODE = 1001;
    private static DynamicPermissionEmitter s_instance = null;

    public static DynamicPermissionEmitter getInstance() {
        if (s_instance == null) {
            s_instance = new DynamicPermissionEmitter();
        }
        return s_instance;
    }

    public void init(FragmentActivity activity) {
        // Before API 23, permissions are granted at install, so there is nothing to ask for.
        if (Build.VERSION.SDK_INT < 23) {
            return;
        }
        List<String> missing = new ArrayList<String>();
        PackageManager pm = activity.getPackageManager();
        try {
            for (String name : pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (isDangerous(pm, name) && activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, missing stays empty and no request is made.
            e.printStackTrace();
        }
        if (!missing.isEmpty()) {
            activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    /**
     * A permission that the system does not know is not asked for.
     */
    private static boolean isDangerous(PackageManager pm, String name) {
        try {
            // protectionLevel also carries flag bits, so only its base part is compared; a
            // dangerous permission with an extra flag still counts.
            return (pm.getPermissionInfo(name, 0).protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
