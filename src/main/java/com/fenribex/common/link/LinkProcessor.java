/*
 * Decides what to do with a link: open it in a tab, or confirm and queue a download. process does
 * nothing but a permission check until storage is initialized. After that it stores the activity
 * in a holder and opens html links unless forceSave was set. Magnet links and links with a known
 * file name go straight to promptAndSave. Other links first run HttpHeadTask, and the link data is
 * rebuilt from its result through the subclass's createLinkData. The chained setters only take
 * effect if called before process.
 */
package com.fenribex.common.link;

import android.support.v4.app.FragmentActivity;

import com.fenribex.MainActivity;
import com.fenribex.common.MainActivityHolder;
import com.fenribex.storage.Storage;
import com.fenribex.util.Logger;
import com.fenribex.util.PermissionsFacade;
import com.fenribex.util.UserNameAndPassword;
import com.fenribex.util.WebUtils;
import com.fenribex.view.dialogs.ConfirmFileDownloadDialog;
import com.fenribex.view.dialogs.ConfirmTorrentDownloadDialog;

public abstract class LinkProcessor {

    /**
     * Replaced when the HEAD request completes, so openLink and promptAndSave act on the rebuilt
     * data from then on.
     */
    LinkData linkData;

    /**
     * The activity is read back through the holder when each step runs; a null result is logged
     * and that step is dropped.
     */
    private MainActivityHolder activityHolder;

    /**
     * When set, promptAndSave queues the download without showing a confirmation dialog.
     */
    private boolean skipConfirmation;

    /**
     * When set, html links are downloaded instead of opened in a tab.
     */
    boolean forceSave;

    public LinkProcessor(LinkData linkData) {
        this.linkData = linkData;
        this.activityHolder = new MainActivityHolder();
    }

    /**
     * Builds the concrete LinkData subclass; process calls it with the values gathered from the
     * HEAD response.
     */
    public abstract LinkData createLinkData(String url, String fileName, String mimeType, long contentLength);

    public LinkProcessor forceSave() {
        forceSave = true;
        return this;
    }

    /**
     * Nothing is opened while the activity is finishing.
     */
    final void openLink() {
        MainActivity mainActivity = activityHolder.get();
        if (mainActivity == null) {
            Logger.i("mg", "LinkProcessor referring null Activity");
        } else if (!mainActivity.isFinishing()) {
            linkData.openLink(mainActivity);
        }
    }

    public void process(MainActivity mainActivity) {
        if (mainActivity == null) {
            Logger.i("mg", "LinkProcessor referred to with null Activity");
        } else if (!Storage.INSTANCE.initialized()) {
            // Storage is not ready, so only the permission check runs and the link is not handled
            // in this call.
            PermissionsFacade.isStoragePermissionsGranted(mainActivity);
        } else {
            activityHolder.set(mainActivity);
            if (!forceSave && linkData.isHtml()) {
                openLink();
            } else {
                if (linkData.isMagnetLink()) {
                    promptAndSave();
                } else if (!linkData.isFileNameEmpty()) {
                    promptAndSave();
                } else {
                    // The file name is unknown: ask the server for the headers first
                    new HttpHeadTask() {
                        @Override
                        protected void onPostExecute(String fileName) {
                            // Falls back to guessing from the URL, disposition and mime type when
                            // the header gave no name. url, mimeType and contentLength here are
                            // the task's fields filled by the HEAD response; where the HEAD gave
                            // none (it failed), the link's own type and length stay, and the
                            // link's credentials always go over to the new data.
                            LinkData given = linkData;
                            // Only a length of exactly 0 falls back to the link's own value, so a
                            // -1 from a missing Content-Length header is kept.
                            linkData = createLinkData(url, fileName == null
                                    ? WebUtils.guessFileName(url, contentDisposition, mimeType)
                                    : fileName, mimeType == null ? given.getMimeType() : mimeType, contentLength == 0 ? given.getContentLength() : contentLength);
                            linkData.setUserNameAndPassword(given.getUserName(), given.getPassword());
                            // Checked again because the HEAD response may report an html type for
                            // a link whose type was unknown before.
                            if (!forceSave && linkData.isHtml()) {
                                openLink();
                            } else {
                                promptAndSave();
                            }
                        }
                    }.execute(linkData.getUrl(), linkData.getUserName(), linkData.getPassword());
                }
            }
        }
    }

    /**
     * Torrent and magnet links get the torrent dialog and everything else gets the file dialog;
     * skipConfirmation saves directly instead, and nothing happens while the activity is
     * finishing.
     */
    final void promptAndSave() {
        FragmentActivity activity = activityHolder.get();
        if (activity == null) {
            Logger.i("mg", "LinkProcessor referring null Activity");
        } else if (!activity.isFinishing()) {
            if (skipConfirmation) {
                linkData.saveLink(activity);
            } else if (linkData.isTorrent()) {
                ConfirmTorrentDownloadDialog.newInstance(linkData).showDialog(activity);
            } else {
                ConfirmFileDownloadDialog.newInstance(linkData).showDialog(activity);
            }
        }
    }

    /**
     * A null argument leaves the link's existing credentials unchanged.
     */
    public LinkProcessor setUserNameAndPassword(UserNameAndPassword authentication) {
        if (authentication != null) {
            linkData.setUserNameAndPassword(authentication.getUserName(), authentication.getPassword());
        }
        return this;
    }

    public LinkProcessor skipConfirmation() {
        skipConfirmation = true;
        return this;
    }
}
