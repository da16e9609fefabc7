package com.fenribex.view.fragments;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.devandro.free.downloadmanager.R;

import java.lang.ref.WeakReference;

/**
 * Gets the link data asked for by requestFocusNodeHref and runs the chosen context menu action;
 * the fragment is held weakly.
 */
class WebViewLinkHandler extends Handler {
    private WeakReference fragmentReference;

    public WebViewLinkHandler(BrowserFragment fragment) {
        this.fragmentReference = new WeakReference(fragment);
    }

    public void handleMessage(Message msg) {
        BrowserFragment fragment = (BrowserFragment) this.fragmentReference.get();
        if (fragment != null) {
            switch (msg.what) {
                case 100:
                    // Ignored when the fragment is no longer visible, since the reply arrives
                    // later.
                    if (fragment.isVisible()) {
                        String url = (String) msg.getData().get("url");
                        String title = (String) msg.getData().get("title");
                        String src = (String) msg.getData().get("src");
                        // The link URL takes precedence over the image src, e.g. for an image
                        // wrapped in a link.
                        if (!TextUtils.isEmpty(url)) {
                            src = url;
                        }
                        if (!TextUtils.isEmpty(src)) {
                            switch (msg.arg1) {
                                case R.id.cm_copy_link:
                                    fragment.copyToCB(fragment.getContext(), title, src, true);
                                    return;
                                case R.id.cm_open_link:
                                    fragment.openLink(src, false);
                                    return;
                                case R.id.cm_open_link_in_new_tab:
                                    fragment.openLink(src, true);
                                    return;
                                case R.id.cm_save_link:
                                    fragment.saveLink(src);
                                    return;
                                default:
                                    return;
                            }
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
