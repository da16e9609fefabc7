package com.fenribex.download;

import android.webkit.CookieManager;

import b.a.b.c_2;
import b.a.b.d_2;
import b.a.b.f.b.g;
import b.a.b.f.d.c;
import b.a.b.i_2;
import b.a.b.j.a_2;
import b.a.b.j.d;
import b.a.b.q;

import com.fenribex.util.IOUtils;
import com.fenribex.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Fetches a single file over HTTP with the browser's cookies attached; the result reports success
 * rather than throwing.
 */
public class TorrentFileDownloader {

    /**
     * Returns true only on status 200 when the bytes are written and, for uncompressed bodies,
     * their count matches the declared length; every exception is logged and yields false.
     */
    public static boolean downloadFile(String url, String filePath) {
        Logger.i("mg_web_download", "trying to download file " + url + " to " + filePath);
        final g client = new g();
        client.c().a("http.useragent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
        final d localContext = new a_2();
        try {
            URL localUrl = new URL(url);

            // Passing the URL through the multi-argument URI constructor escapes illegal
            // characters such as spaces, which the single-argument constructor would reject.
            URI uri = new URI(localUrl.getProtocol(), localUrl.getUserInfo(), localUrl.getHost(), localUrl.getPort(), localUrl.getPath(),
                    localUrl.getQuery(), localUrl.getRef());

            String newUrl = uri.toASCIIString();

            String host = localUrl.getHost();
            b.a.b.b.a.d getRequest = new b.a.b.b.a.d(newUrl);

            CookieManager coooki = CookieManager.getInstance();
            String cookies = coooki.getCookie(newUrl);
            Logger.i("mg_web_download", "Cookies " + cookies);
            // Cookies come from the WebView's cookie jar, so the download shares whatever session
            // the page had.
            b.a.b.f.b.d cookiesStore = getCookieStore(cookies, host);
            client.a(cookiesStore);
            localContext.a("http.cookie-store", cookiesStore);

            q response;

            try {
                // If the first attempt throws, the request is rebuilt once with '[', ']' and '|'
                // escaped by hand; a failure on the retry goes to the outer catch.
                response = client.execute(getRequest);
            } catch (Exception e) {
                // retry with characters the URI rejects escaped by hand
                URI uri2 = new URI(localUrl.getProtocol(), localUrl.getUserInfo(), localUrl.getHost(), localUrl.getPort(),
                        encodePath(localUrl.getPath()), encodePath(localUrl.getQuery()), encodePath(localUrl.getRef()));

                String newUrl2 = uri2.toASCIIString();

                getRequest = new b.a.b.b.a.d(newUrl2);
                response = client.execute(getRequest);
            }

            // Any status other than 200, including redirects not followed and 206, ends with
            // false.
            int statusCode = response.a().b();
            Logger.i("mg_web_download", "statusCode: " + statusCode);
            if (statusCode == 200) {

                InputStream stream = null;

                i_2 entity = response.b();

                c_2 contentEncodingHeader = entity.e();

                boolean isGzip = false;

                if (contentEncodingHeader != null) {

                    d_2[] codecs = contentEncodingHeader.e();
                    for (d_2 codec : codecs) {
                        // Only the gzip codec is unwrapped; other encodings are written to disk as
                        // received.
                        if (codec.a().equalsIgnoreCase("gzip")) {
                            isGzip = true;
                            break;
                        }
                    }

                }

                if (isGzip) {
                    stream = new GZIPInputStream(entity.f());
                } else {
                    stream = entity.f();
                }

                FileOutputStream fos = null;
                boolean result = false;
                try {
                    File file = new File(filePath);
                    // FileOutputStream truncates an existing file, so an earlier download at this
                    // path is overwritten.
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    fos = new FileOutputStream(file);

                    // With gzip the declared length describes the compressed body, so it can't be
                    // compared to the decompressed byte count and success is assumed.
                    if (isGzip) {
                        IOUtils.copy(stream, fos);
                        result = true;
                    } else {
                        int downloaded = IOUtils.copy(stream, fos);
                        long expected = entity.c();
                        // A length of -1 means the server sent none, which counts as success;
                        // IOUtils.copy returns an int, so a count past Integer.MAX_VALUE could not
                        // match.
                        result = (expected == -1 || expected == downloaded);
                    }
                } finally {
                    // Only the file stream is closed here; the response stream is not closed in
                    // this method.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        Logger.e("mg_web_download", e.getMessage(), e);
                    }
                }
                return result;
            }

        } catch (Exception e) {
            Logger.e("mg_web_download", e.getMessage(), e);
            // something went wrong
        }
        return false;
    }

    /**
     * Percent-escapes '[', ']' and '|', e.g. "a|b" becomes "a%7cb"; null passes through and
     * strings without these characters come back unchanged.
     */
    private static String encodePath(String path) {
        if (path != null) {
            char[] chars = path.toCharArray();
            boolean needToChange = false;
            for (char c : chars) {
                if (c == '[' || c == ']' || c == '|') {
                    needToChange = true;
                    break;
                }
            }
            if (needToChange) {
                StringBuilder sb = new StringBuilder("");
                for (char c : chars) {
                    if (c == '[' || c == ']' || c == '|') {
                        sb.append('%');
                        // All three characters are below 0x80, so toHexString always yields two
                        // lowercase digits.
                        sb.append(Integer.toHexString(c));
                    } else {
                        sb.append(c);
                    }
                }
                return sb.toString();
            } else {
                return path;
            }
        }
        return path;
    }

    /**
     * Parses a "name=value; name2=value2" header into a cookie store, tying every cookie to the
     * given host; null input gives an empty store.
     */
    public static b.a.b.f.b.d getCookieStore(String cookies, String host) {
        b.a.b.f.b.d cookieStore = new b.a.b.f.b.d();
        if (cookies != null) {
            String[] split = cookies.split(";");
            for (String cookie : split) {
                // A value containing '=' splits into more than two parts and the cookie is stored
                // with a null value; names keep any leading space left after ';'.
                String[] split2 = cookie.split("=");
                c clientCookie = null;
                if (split2.length == 2) {
                    clientCookie = new c(split2[0], split2[1]);
                } else {
                    clientCookie = new c(split2[0], null);
                }
                clientCookie.c(host);
                cookieStore.a(clientCookie);
            }
        }
        return cookieStore;
    }

}
