package com.fenribex.view.dialogs;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.link.LinkProcessor;
import com.fenribex.util.WebUtils;

/**
 * Asks for a link to download. OK hands it to the LinkProcessor, which asks to confirm the
 * download and saves it as a download even when it turns out to be a page.
 */
public class AddDownloadLinkDialog extends ConfirmationDialog {

    private EditText urlEdit;

    public AddDownloadLinkDialog() {
        super(R.layout.dialog_add_download_link);
        setTitleResource(R.string.add_download_link_dialog_title);
        setButton1TextResource(R.string.btn_cancel);
        setButton2TextResource(R.string.btn_ok);
    }

    public static AddDownloadLinkDialog newInstance() {
        return new AddDownloadLinkDialog();
    }

    @Override
    protected void setupViewContent(View view) {
        super.setupViewContent(view);

        urlEdit = (EditText) view.findViewById(R.id.add_download_link_url);
    }

    @Override
    public boolean onPositiveResult() {
        String url = urlEdit.getText().toString().trim();

        // Neither a magnet link nor a web address: the dialog stays open.
        if (!WebUtils.isMagnetLink(url) && !WebUtils.isValidUrl(url)) {
            return false;
        }
        // An address typed without a scheme is taken as http, as the browser does.
        if (!WebUtils.isMagnetLink(url) && !WebUtils.isUrl(url)) {
            url = "http://" + url;
        }

        // closeDialog (after this returns true) dismisses 10 ms later by popping this dialog's back
        // stack entry together with every entry above it, which would take along the confirmation
        // dialog the LinkProcessor may show by then. So this dialog is dismissed and removed now,
        // before the link is processed; the late dismiss then finds it dismissed and does nothing.
        MainActivity mainActivity = (MainActivity) getActivity();
        FragmentManager fragmentManager = getFragmentManager();
        dismiss();
        fragmentManager.executePendingTransactions();
        new LinkProcessor(url).forceSave().process(mainActivity);
        return true;
    }
}
