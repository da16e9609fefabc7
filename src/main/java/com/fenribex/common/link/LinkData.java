/*
 * Holds a link the user may open or download: URL, suggested file name, mime type, length,
 * optional credentials, and flags for html, torrent and magnet link. The four-argument constructor
 * derives the flags from URL and mime type, and fills in a file name for magnet links and local
 * torrent files. Setters and load change single fields without recomputing the others. save and
 * load carry the state through a Bundle under fixed keys. saveLink queues a torrent or a plain
 * file download and shows a toast whose text comes from string ids that subclasses supply.
 */
package com.fenribex.common.link;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.fenribex.common.view.sections.TopAppSectionManager;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.download.DownloadFacade;
import com.fenribex.util.WebUtils;

import java.io.File;

public abstract class LinkData {

    private String url;
    private String fileName;
    private String mimeType;
    private long contentLength;
    private String userName;
    private String password;
    /**
     * Not written by save or read by load, so after a Bundle round trip it stays false unless
     * setHtml is called.
     */
    private boolean html;
    private boolean torrent;
    private boolean magnetLink;

    /**
     * Leaves every field at its Java default (null, 0 or false) until load or the setters fill it.
     */
    public LinkData() {
    }

    public LinkData(String url, String fileName, String mimeType, long contentLength) {
        this.url = url;
        this.fileName = fileName;
        this.mimeType = mimeType;
        this.contentLength = contentLength;
        html = WebUtils.isHtml(mimeType);
        magnetLink = WebUtils.isMagnetLink(url);
        // A magnet link is always treated as a torrent; otherwise the torrent flag depends on URL
        // and mime type.
        torrent = magnetLink || WebUtils.isTorrent(url, mimeType);
        // Must follow the flag assignments, because the guess branches on magnetLink and torrent.
        guessFileName();
    }

    /**
     * Acts only when the name is null or empty. Magnet links take their display name from the link
     * itself. Torrents whose URL starts with the file separator or is a file URL get a name
     * guessed by URLUtil from the URL. Any other link keeps its empty name, which LinkProcessor
     * then resolves with a HEAD request.
     */
    private void guessFileName() {
        if (isFileNameEmpty()) {
            if (magnetLink) {
                fileName = WebUtils.getDisplayNameFromMagnetLink(url);
            } else if (torrent && (url.startsWith(File.separator) || URLUtil.isFileUrl(url))) {
                fileName = URLUtil.guessFileName(url, null, null);
            }
        }
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * String resource id that subclasses supply for the toast shown after a plain file is queued.
     */
    protected abstract int getFileAddedToQueueMsgId();

    public String getFileName() {
        return fileName;
    }

    public String getMimeType() {
        return mimeType;
    }

    public String getPassword() {
        return password;
    }

    /**
     * String resource id that subclasses supply for the toast shown after a torrent or magnet link
     * is queued.
     */
    protected abstract int getTorrentAddedToQueueMsgId();

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Null and "" both count as empty.
     */
    public boolean isFileNameEmpty() {
        return TextUtils.isEmpty(fileName);
    }

    public boolean isHtml() {
        return html;
    }

    public boolean isMagnetLink() {
        return magnetLink;
    }

    public boolean isTorrent() {
        return torrent;
    }

    /**
     * Only keys present in the bundle replace fields; absent keys leave the current values, which
     * on a fresh instance are the defaults that save skipped.
     */
    public void load(Bundle bundle) {
        if (bundle.containsKey("url")) {
            url = bundle.getString("url");
        }
        if (bundle.containsKey("fileName")) {
            fileName = bundle.getString("fileName");
        }
        if (bundle.containsKey("mimeType")) {
            mimeType = bundle.getString("mimeType");
        }
        if (bundle.containsKey("contentLength")) {
            contentLength = bundle.getLong("contentLength");
        }
        if (bundle.containsKey("userName")) {
            userName = bundle.getString("userName");
        }
        if (bundle.containsKey("password")) {
            password = bundle.getString("password");
        }
        if (bundle.containsKey("magnetLink")) {
            magnetLink = bundle.getBoolean("magnetLink");
        }
        if (bundle.containsKey("torrent")) {
            torrent = bundle.getBoolean("torrent");
        }
    }

    public void openLink(TopAppSectionsSupport activity) {
        TopAppSectionManager.openUrlInNewOrCurrentTab(activity, url);
    }

    /**
     * Null strings, a zero length and false flags are skipped, so load on a fresh instance
     * restores them as the same defaults; a length of -1 is non-zero and is stored.
     */
    public void save(Bundle bundle) {
        if (url != null) {
            bundle.putString("url", url);
        }
        if (fileName != null) {
            bundle.putString("fileName", fileName);
        }
        if (mimeType != null) {
            bundle.putString("mimeType", mimeType);
        }
        if (contentLength != 0) {
            bundle.putLong("contentLength", contentLength);
        }
        if (userName != null) {
            bundle.putString("userName", userName);
        }
        if (password != null) {
            bundle.putString("password", password);
        }
        if (magnetLink) {
            bundle.putBoolean("magnetLink", magnetLink);
        }
        if (torrent) {
            bundle.putBoolean("torrent", torrent);
        }
    }

    /**
     * Magnet links are queued without a length and other torrents with one; neither passes
     * credentials. Anything else is queued as a plain file with mime type, length and credentials.
     */
    public void saveLink(Context context) {
        if (torrent) {
            if (magnetLink) {
                DownloadFacade.queueTorrent(url, fileName);
            } else {
                DownloadFacade.queueTorrent(url, contentLength, fileName);
            }
            Toast.makeText(context, context.getResources().getString(getTorrentAddedToQueueMsgId()), Toast.LENGTH_SHORT)
                 .show();
        } else {
            DownloadFacade.queueFile(url, mimeType, contentLength, userName, password, fileName);
            Toast.makeText(context, context.getResources().getString(getFileAddedToQueueMsgId()), Toast.LENGTH_SHORT)
                 .show();
        }
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHtml(boolean html) {
        this.html = html;
    }

    public void setMagnetLink(boolean magnetLink) {
        this.magnetLink = magnetLink;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setTorrent(boolean torrent) {
        this.torrent = torrent;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Replaces both credentials together; passing nulls clears them.
     */
    public void setUserNameAndPassword(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }
}
