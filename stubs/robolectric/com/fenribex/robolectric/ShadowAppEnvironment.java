// Stands in for a device's shared external storage, which the Robolectric host reports as removed:
// its Environment answers "removed" for the external storage state, and its external storage
// directory is not the one that holds the public Download folder. Here the storage is mounted
// and its directory is the parent of that Download folder, as on a device. This shadow extends
// Robolectric's own ShadowEnvironment, so all else it answers stays.
package com.fenribex.robolectric;

import android.os.Environment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@Implements(Environment.class)
public class ShadowAppEnvironment extends ShadowEnvironment {

    @Implementation
    protected static String getExternalStorageState() {
        return Environment.MEDIA_MOUNTED;
    }

    @Implementation
    protected static File getExternalStorageDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile();
    }
}
