/*
 * Relays WebView events to the owning BrowserFragment, implementing BrowserController so WebClient
 * can report downloads, page starts and finishes, errors, auth challenges, progress and resource
 * requests. It reads and writes the fragment's package-private state directly. pageStarted sets
 * currentPageUrl, pageLoaded sets loadedUrl, and urlLoading fills requestedUrlCache, which
 * stopLoading and saveVisitedPage later consult. A load runs pageStarted, then progress updates,
 * then pageLoaded, while receivedError and receivedSslError also clear the refresh indicator.
 * shouldInterceptRequest applies WebFilter blocking to resource requests.
 */
package com.fenribex.view.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.fenribex.InstallSources;
import com.fenribex.link.LinkProcessor;
import com.fenribex.util.Logger;
import com.fenribex.util.SupportMethods;
import com.fenribex.util.UserNameAndPassword;
import com.fenribex.util.WebUtils;
import com.fenribex.web.BasicAuthDialog;
import com.fenribex.web.BasicAuthRealmCache;
import com.fenribex.web.BrowserController;
import com.fenribex.web.WebFilter;

import java.io.ByteArrayInputStream;

class MyBrowserController implements BrowserController {

    /**
     * The fragment whose package-private fields every callback reads and updates.
     */
    final BrowserFragment fragment;

    MyBrowserController(BrowserFragment fragment) {
        this.fragment = fragment;
    }

    public void download(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // Downloads go to LinkProcessor rather than the WebView, carrying any HTTP auth
        // credentials the WebView holds for the URL so a protected file can still be fetched;
        // userAgent and contentDisposition are not used.
        new LinkProcessor(url, null, mimetype, contentLength).setUserNameAndPassword(WebUtils.getUserNameAndPassword(url, fragment.webView)).process(fragment.mainActivity);
    }

    public void iconReceived(Bitmap icon) {
        // The icon is keyed by the WebView's current URL, not by a URL passed with the event.
        fragment.urlHandler.iconReceived(fragment.webView.getUrl(), icon);
    }

    public void openFileChooser(ValueCallback file, String acceptType, String capture) {
        // Kept on the fragment so onActivityResult can deliver the picked Uri under request code 1
        // and then clear it.
        fragment.fileChooserCallback = file;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // Any MIME type is offered; acceptType and capture are not used.
        i.setType("*/*");
        try {
            // Request code 1 must match the file-chooser branch in
            // BrowserFragment.onActivityResult.
            fragment.startActivityForResult(Intent.createChooser(i, "File Chooser"), 1);
        } catch (ActivityNotFoundException anf) {
        }
    }

    public void pageLoaded(String url) {
        if (url != null) {
            fragment.loadedUrl = url;
            fragment.urlHandler.pageFinished(url);
        }
        // Null forces the pull-to-refresh indicator off whatever the reload target was.
        fragment.stopLoading(null);

        // Pull-to-refresh is disabled at page start and enabled again here, in receivedError and
        // in receivedSslError.
        fragment.swipeRefreshLayout.setEnabled(true);
        // Records the finish time, which getScreenShotTimestamp reports until a screenshot
        // overwrites it.
        fragment.screenShotTime = System.currentTimeMillis();
        if (fragment.isCurrentViewBrowser()) {
            // Not stoppable but reloadable: the toolbar offers reload once the page is done.
            fragment.updateAddressBar(url, false, true);
        }
        // Set by load when it started from the thumbnail view; it is reset before clearing so only
        // the first finished page wipes the back stack.
        if (fragment.clearHistoryOnLoad) {
            fragment.clearHistoryOnLoad = false;
            fragment.webView.clearHistory();
        }

        // A null url follows a download: no page was loaded, so no visit is counted.
        if (url != null) {
            fragment.saveVisitedPage(url);
        }
        // Cookie sync runs on every finish, including the null-url case after a download.
        SupportMethods.syncCookies();
        if (InstallSources.instance.matches(url)) {
            // On pages InstallSources matches, injected JavaScript hides each element whose class
            // list contains removeAdsMobile; padding the class name with spaces makes it match
            // only as a whole word.
            fragment.webView.loadUrl("javascript:var elems = document.getElementsByTagName('*'), i;" + " for (i in elems) { if((' ' + elems[i].className + ' ').indexOf(' removeAdsMobile ') > -1) " + "{ elems[i].setAttribute(\"style\",\"display:none;\"); } }");

        }
        WebFilter.instance.logStats();
    }

    public void pageStarted(String url) {
        fragment.currentPageUrl = url;
        fragment.urlHandler.pageStarted(url);
        // Keeps the refresh indicator only when this URL is the reload target or was requested
        // from it; any other start turns it off.
        fragment.stopLoading(url);
        fragment.swipeRefreshLayout.setEnabled(false);
        if (fragment.isCurrentViewBrowser()) {
            fragment.updateAddressBar(url, true, false);
        }
        if (fragment.mainActivity != null) {
            fragment.mainActivity.checkInterstitialOnStartStillNotShown();
        }
    }

    public void receivedError(int errorCode, String description, String failingUrl) {
        fragment.stopLoading(null);
        fragment.swipeRefreshLayout.setEnabled(true);
    }

    public void receivedHttpAuthRequest(final WebView view, final HttpAuthHandler handler, final String host, final String realm) {
        // Without a WebView there is nowhere to read or store credentials, so the challenge is
        // refused.
        if (view == null) {
            handler.cancel();
            return;
        }
        UserNameAndPassword userPass = null;
        // Stored credentials are read only when the handler allows reuse; otherwise userPass stays
        // null and the user is prompted.
        if (handler.useHttpAuthUsernamePassword()) {
            userPass = UserNameAndPassword.parse(view.getHttpAuthUsernamePassword(host, realm));
        }
        Logger.i("mg", "HttpAuthRequest.getHttpAuthUsernamePassword('" + host + "', '" + realm + "'): " + (userPass == null ? null : userPass.getUserName()));
        // The host and realm are cached whatever the outcome, before any prompt or reply.
        BasicAuthRealmCache.getInstance().put(host, realm);
        if (userPass == null || userPass.isEmpty()) {
            if (fragment.mainActivity != null) {
                BasicAuthDialog.show(fragment.mainActivity, new BasicAuthDialog.OnOkListener() {
                    public void onOk(String user, String password) {
                        // Storing the entered pair in the WebView lets the next challenge for this
                        // host and realm take the stored-credential branch without a prompt.
                        view.setHttpAuthUsernamePassword(host, realm, user, password);
                        handler.proceed(user, password);
                        Logger.i("mg", "HttpAuthRequest prompt ('" + host + "', '" + realm + "'): " + user);
                    }
                }, new BasicAuthDialog.OnCancelListener() {
                    public void onCancel() {
                        handler.cancel();
                    }
                });
            } else {
                Logger.i("mg", "No credentials found");
                // With no activity to show a dialog, the request is cancelled.
                handler.cancel();
            }
        } else {
            handler.proceed(userPass.getUserName(), userPass.getPassword());
        }
    }

    public void receivedSslError(String url) {
        fragment.stopLoading(null);
        fragment.swipeRefreshLayout.setEnabled(true);
    }

    public WebResourceResponse shouldInterceptRequest(String url) {
        // Requests are never filtered while the shown page is on .youtube.com, judged by the page
        // URL rather than the request URL; a null page URL still filters.
        if (fragment.currentPageUrl == null || !fragment.currentPageUrl.contains(".youtube.com")) {
            if (WebFilter.instance.shouldBlock(url)) {
                // Blocked requests get a local plain-text response so the WebView fetches nothing
                // for them; returning null lets it load normally.
                return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
            }
        }
        return null;
    }

    public void titleReceived(String title) {
        fragment.urlHandler.titleReceived(fragment.webView.getUrl(), title);
    }

    public void updateProgress(final int progress) {
        if (fragment.mainActivity != null) {
            fragment.mainActivity.getToolbar().setProgress(progress);
            // At 100 the bar is hidden 200 ms later, so the completed bar stays in view briefly;
            // the activity is checked again inside the delayed task because it may be gone by
            // then.
            if (progress >= 100) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (fragment.mainActivity != null) {
                            fragment.mainActivity.getToolbar().showProgressBar(false);
                        }
                    }
                }, 200);
            } else if (fragment.isCurrentViewBrowser() && fragment.mainActivity != null) {
                // Below 100 the bar is shown only while the web page, not the thumbnail list, is
                // on screen.
                fragment.mainActivity.getToolbar().showProgressBar(true);
            }
        }
    }

    public void updateVisitedHistory(String url, boolean isReload) {
        // isReload is not passed on.
        fragment.urlHandler.updateVisitedHistory(url);
    }

    public void urlLoading(String url) {
        if (!(url == null || fragment.currentPageUrl == null)) {
            // Maps each navigation target to the page it was requested from, for example b.com to
            // a.com after a click on a.com; null keys and values are skipped because LruCache
            // rejects them, and only three entries are kept.
            fragment.requestedUrlCache.put(url, fragment.currentPageUrl);
        }
    }
}
