/*
 * Wraps the runtime check and the request for external storage write access behind one call that
 * takes a fragment.
 */
package com.norlelio.utility;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

public class PermissionUtility {

    /**
     * Asks for write access to external storage unless it is granted already. The answer goes to
     * the fragment's onRequestPermissionsResult with request code 1.
     */
    public static void checkPermissionWriteExternalStorage(Fragment fragment) {
        // The fragment must be attached, because its activity is the context for the check. Where
        // permissions are granted at install time, the check reports granted and no request is
        // made.
        if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
}
