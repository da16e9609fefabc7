package com.fenribex.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import com.fenribex.view.dialogs.RequestStoragePermissionDialog;

public class PermissionsFacade {

    public static final int STORAGE_PERMISSIONS_REQUEST_CODE = 1;

    public static void requestStoragePermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Reads the answer to requestStoragePermissions, as onRequestPermissionsResult gets it. An
     * empty result means the request was cancelled.
     */
    public static boolean isStoragePermissionsGranted(int requestCode, int[] grantResults) {
        return requestCode == STORAGE_PERMISSIONS_REQUEST_CODE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Returns whether the storage permission is held. If not, it is asked for: after an earlier
     * refusal the RequestStoragePermissionDialog explains why first, otherwise the system prompt
     * comes at once. The answer arrives in the activity's onRequestPermissionsResult.
     */
    public static boolean isStoragePermissionsGranted(FragmentActivity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            RequestStoragePermissionDialog.newInstance().showDialog(activity);
        } else {
            requestStoragePermissions(activity);
        }
        return false;
    }
}
