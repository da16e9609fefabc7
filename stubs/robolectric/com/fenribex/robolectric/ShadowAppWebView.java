// Stands in for the parts of the WebView engine the app calls and the Robolectric host lacks:
// requestFocusNodeHref and get/setHttpAuthUsernamePassword do nothing on Robolectric's WebView, and
// its clearHistory drops the page shown as well, which the engine keeps; and without an engine it
// never measures itself nor takes its frame, where the engine fills the size its parent offers.
// This shadow extends Robolectric's own ShadowWebView (so all it does stays) and answers them
// from state it keeps: the focused link is the hit-test result set with setHitTestResult, and the
// HTTP auth credentials live in one store for all WebViews, as the engine's database does
// (ShadowAppWebViewDatabase answers WebViewDatabase from the same store).
package com.fenribex.robolectric;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowWebView;

import java.util.HashMap;
import java.util.Map;

@Implements(WebView.class)
public class ShadowAppWebView extends ShadowWebView {

    private static final Map<String, String[]> httpAuthCredentials = new HashMap<String, String[]>();

    /**
     * Fills the message's data with the focused node as the engine does: "url" for a link, "src"
     * for an image (also an image inside a link), "title" unknown; then sends it.
     */
    @Implementation
    protected void requestFocusNodeHref(Message hrefMsg) {
        if (hrefMsg == null) {
            return;
        }
        WebView.HitTestResult result = getHitTestResult();
        int type = result == null ? WebView.HitTestResult.UNKNOWN_TYPE : result.getType();
        String extra = result == null ? null : result.getExtra();
        Bundle data = hrefMsg.getData();
        data.putString("url", type == WebView.HitTestResult.SRC_ANCHOR_TYPE ? extra : null);
        data.putString("title", null);
        data.putString("src", type == WebView.HitTestResult.IMAGE_TYPE
                || type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE ? extra : null);
        hrefMsg.sendToTarget();
    }

    @RealObject
    private WebView realView;

    /**
     * Takes the size the parent offers, as the engine does for a page that fills the view.
     */
    @Implementation
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        realView.new PrivateAccess().setMeasuredDimension(View.getDefaultSize(0, widthMeasureSpec),
                View.getDefaultSize(0, heightMeasureSpec));
    }

    /**
     * Takes the frame its parent lays it out in, which the engine passes back to the view.
     */
    @Implementation
    protected boolean setFrame(int left, int top, int right, int bottom) {
        return realView.new PrivateAccess().super_setFrame(left, top, right, bottom);
    }

    /**
     * Drops the back and forward entries as the engine does; the page shown stays the one entry.
     */
    @Implementation
    protected void clearHistory() {
        String current = getUrl();
        super.clearHistory();
        if (current != null) {
            pushEntryToHistory(current);
        }
    }

    @Implementation
    protected void setHttpAuthUsernamePassword(String host, String realm, String username, String password) {
        putHttpAuthCredentials(host, realm, username, password);
    }

    /**
     * {user, password} as last stored for the host and realm, or null.
     */
    @Implementation
    protected String[] getHttpAuthUsernamePassword(String host, String realm) {
        return httpAuthCredentials(host, realm);
    }

    static void putHttpAuthCredentials(String host, String realm, String username, String password) {
        httpAuthCredentials.put(host + "\n" + realm, new String[]{username, password});
    }

    static String[] httpAuthCredentials(String host, String realm) {
        String[] credentials = httpAuthCredentials.get(host + "\n" + realm);
        return credentials == null ? null : credentials.clone();
    }

    static boolean hasHttpAuthCredentials() {
        return !httpAuthCredentials.isEmpty();
    }

    static void clearHttpAuthCredentials() {
        httpAuthCredentials.clear();
    }

    @Resetter
    public static void reset() {
        ShadowWebView.reset();
        httpAuthCredentials.clear();
    }
}
