/*
 * Explains why storage access is needed and, on the positive button, calls
 * PermissionsFacade.requestStoragePermissions with the hosting activity; title, message and both
 * button labels are fixed string resources.
 */
package com.fenribex.view.dialogs;

import com.devandro.free.downloadmanager.R;
import com.fenribex.util.PermissionsFacade;

public class RequestStoragePermissionDialog extends ConfirmationDialog {

    public RequestStoragePermissionDialog() {
        super(R.string.request_storage_permission_dlg_title, R.string.request_storage_permission_dlg_message);
        setButton1TextResource(R.string.request_storage_permission_dlg_negative_button_text);
        setButton2TextResource(R.string.request_storage_permission_dlg_positive_button_text);
    }

    public static RequestStoragePermissionDialog newInstance() {
        return new RequestStoragePermissionDialog();
    }

    @Override
    public boolean onPositiveResult() {
        PermissionsFacade.requestStoragePermissions(getActivity());
        return true;
    }
}
