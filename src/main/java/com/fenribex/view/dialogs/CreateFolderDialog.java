package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.filelist.FileListSection;

import java.io.File;

/**
 * Asks for a folder name and makes that folder in the given parent directory, then opens the
 * parent again so the list shows it.
 */
public class CreateFolderDialog extends ConfirmationDialog {

    private String parentDirAbsolutePath;

    private EditText nameEdit;

    /**
     * Used on recreation; the parent path is restored from saved state in onCreate.
     */
    public CreateFolderDialog() {
        super(R.layout.dialog_create_folder);
        setTitleResource(R.string.create_folder_dialog_title);
        setButton1TextResource(R.string.btn_cancel);
        setButton2TextResource(R.string.btn_ok);
    }

    @SuppressLint("ValidFragment")
    private CreateFolderDialog(String parentDirAbsolutePath) {
        this();
        this.parentDirAbsolutePath = parentDirAbsolutePath;
    }

    public static CreateFolderDialog newInstance(String parentDirAbsolutePath) {
        return new CreateFolderDialog(parentDirAbsolutePath);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("parentDirAbsolutePath")) {
                parentDirAbsolutePath = savedInstanceState.getString("parentDirAbsolutePath");
            }
        }
    }

    @Override
    protected void setupViewContent(View view) {
        super.setupViewContent(view);

        nameEdit = (EditText) view.findViewById(R.id.create_folder_name);
    }

    @Override
    public boolean onPositiveResult() {
        String name = nameEdit.getText().toString().trim();

        // An empty name or a folder that cannot be made keeps the dialog open.
        if (parentDirAbsolutePath == null || name.length() == 0
                || !new File(parentDirAbsolutePath, name).mkdir()) {
            return false;
        }

        // Opening the parent again rescans it, so the new folder is listed.
        TopAppSectionsSupport topAppSectionsSupport = (TopAppSectionsSupport) getActivity();
        if (topAppSectionsSupport != null) {
            FileListSection fileListSection = topAppSectionsSupport.getFileListSection();
            if (fileListSection != null) {
                fileListSection.openFolder(new File(parentDirAbsolutePath));
            }
        }
        return true;
    }

    @Override
    protected void setupArgs(Bundle args) {
        super.setupArgs(args);
        if (parentDirAbsolutePath != null) {
            args.putString("parentDirAbsolutePath", parentDirAbsolutePath);
        }
    }
}
