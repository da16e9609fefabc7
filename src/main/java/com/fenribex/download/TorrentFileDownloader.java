/*
 * Downloads a URL to a local file with an Apache HttpClient GET, sending the cookies Android's
 * WebView CookieManager holds for that URL. downloadFile re-escapes the URL, turns the cookie
 * string into a store through getCookieStore, and executes the request. If that first execute
 * throws, it rebuilds the URL with encodePath and tries once more. A 200 response body is streamed
 * into the file, gunzipped when Content-Encoding lists gzip; any error is logged and yields false,
 * and the connection manager is shut down on every path.
 */
package com.fenribex.download;

import android.webkit.CookieManager;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.HttpEntity;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.HttpResponse;

import com.fenribex.util.IOUtils;
import com.fenribex.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.util.zip.GZIPInputStream;

public class TorrentFileDownloader {

    /**
     * Returns true only for a 200 response whose body was fully written to filePath; the parent
     * directory must already exist, as neither createNewFile nor FileOutputStream creates
     * directories.
     */
    public static boolean downloadFile(String url, String filePath) {
        Logger.i("mg_web_download", "trying to download file " + url + " to " + filePath);
        final DefaultHttpClient client = new DefaultHttpClient();
        // Every request from this client carries this fixed desktop-browser user-agent string
        // instead of the library default.
        client.getParams().setParameter("http.useragent", "Mozilla/5.0 (Windows; U; Windows NT 6.1; en-US; rv:1.9.2.2) Gecko/20100316 Firefox/3.6.2");
        final HttpContext localContext = new BasicHttpContext();
        try {
            URL localUrl = new URL(url);

            // Passing the URL through the multi-argument URI constructor escapes illegal
            // characters such as spaces, which the single-argument constructor would reject. That
            // constructor also quotes every '%', so the escapes the URL already had ("%20") come
            // out as "%2520"; turning "%25" back into '%' sends them as they were.
            URI uri = new URI(localUrl.getProtocol(), localUrl.getUserInfo(), localUrl.getHost(), localUrl.getPort(), localUrl.getPath(),
                    localUrl.getQuery(), localUrl.getRef());

            String newUrl = uri.toASCIIString().replace("%25", "%");

            String host = localUrl.getHost();
            org.apache.http.client.methods.HttpGet getRequest = new org.apache.http.client.methods.HttpGet(newUrl);

            CookieManager cookieManager = CookieManager.getInstance();
            // Cookies are looked up by the escaped URL; when the manager has none for it, the null
            // result gives an empty store.
            String cookies = cookieManager.getCookie(newUrl);
            Logger.i("mg_web_download", "Cookies " + cookies);
            org.apache.http.impl.client.BasicCookieStore cookiesStore = getCookieStore(cookies, host);
            client.setCookieStore(cookiesStore);
            localContext.setAttribute("http.cookie-store", cookiesStore);

            HttpResponse response;

            try {
                // Any exception from this first attempt, not only a bad-URL error, triggers
                // exactly one retry; if the retry also throws, the outer catch logs it and the
                // method returns false.
                response = client.execute(getRequest);
            } catch (Exception e) {
                // retry with characters the URI rejects escaped by hand
                URI uri2 = new URI(localUrl.getProtocol(), localUrl.getUserInfo(), localUrl.getHost(), localUrl.getPort(),
                        encodePath(localUrl.getPath()), encodePath(localUrl.getQuery()), encodePath(localUrl.getRef()));

                // Same percent restoration as above, now also for the hand-made escapes: "/a[1]"
                // becomes "/a%5b1%5d" in encodePath, the URI turns that into "/a%255b1%255d", and
                // the replace yields "/a%5b1%5d" again.
                String newUrl2 = uri2.toASCIIString().replace("%25", "%");

                getRequest = new org.apache.http.client.methods.HttpGet(newUrl2);
                response = client.execute(getRequest);
            }

            int statusCode = response.getStatusLine().getStatusCode();
            Logger.i("mg_web_download", "statusCode: " + statusCode);
            if (statusCode == 200) {

                InputStream stream = null;

                HttpEntity entity = response.getEntity();

                Header contentEncodingHeader = entity.getContentEncoding();

                boolean isGzip = false;

                if (contentEncodingHeader != null) {

                    // The header may list several codings, such as "gzip, deflate"; the body
                    // counts as gzip if any element's name matches case-insensitively.
                    HeaderElement[] codecs = contentEncodingHeader.getElements();
                    for (HeaderElement codec : codecs) {
                        if (codec.getName().equalsIgnoreCase("gzip")) {
                            isGzip = true;
                            break;
                        }
                    }

                }

                if (isGzip) {
                    stream = new GZIPInputStream(entity.getContent());
                } else {
                    stream = entity.getContent();
                }

                FileOutputStream fos = null;
                boolean result = false;
                try {
                    File file = new File(filePath);
                    if (!file.exists()) {
                        file.createNewFile();
                    }

                    fos = new FileOutputStream(file);

                    // Content-Length counts compressed bytes, so it can't be checked against the
                    // decompressed count; a gzip copy that finishes without throwing counts as
                    // success.
                    if (isGzip) {
                        IOUtils.copy(stream, fos);
                        result = true;
                    } else {
                        int downloaded = IOUtils.copy(stream, fos);
                        // -1 means the server sent no length, which is accepted; otherwise the
                        // copied count must match, e.g. Content-Length 1000 with 1000 bytes copied
                        // gives true, with 900 copied false.
                        long expected = entity.getContentLength();
                        result = (expected == -1 || expected == downloaded);
                    }
                } finally {
                    // The file stream and the response stream are both closed here.
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                        stream.close();
                    } catch (IOException e) {
                        Logger.e("mg_web_download", e.getMessage(), e);
                    }
                }
                // An IOException thrown by the copy skips this return, passes through the finally
                // above and reaches the outer catch, so the method returns false.
                return result;
            }

        } catch (Exception e) {
            Logger.e("mg_web_download", e.getMessage(), e);
            // something went wrong
        } finally {
            // Releases the connection, whether or not the response was read.
            client.getConnectionManager().shutdown();
        }
        return false;
    }

    /**
     * Escapes '[', ']' and '|' as '%' plus the character's lowercase hex code, e.g. "a|b" becomes
     * "a%7cb"; null comes back as null, and a string without these characters is returned as the
     * same instance.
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
     * Parses a cookie string such as "a=1; b=x==" into a store, one cookie per ';'-separated
     * piece, each given host as its domain and no path. A null string gives an empty store; a
     * piece without '=' becomes a cookie named by the whole piece with a null value.
     */
    public static org.apache.http.impl.client.BasicCookieStore getCookieStore(String cookies, String host) {
        org.apache.http.impl.client.BasicCookieStore cookieStore = new org.apache.http.impl.client.BasicCookieStore();
        if (cookies != null) {
            String[] split = cookies.split(";");
            for (String cookie : split) {
                // Split at the first '=' only, so a value holding '=' (base64 padding) stays whole;
                // trimming drops the space that follows each ';'.
                String[] split2 = cookie.trim().split("=", 2);
                BasicClientCookie clientCookie = null;
                if (split2.length == 2) {
                    clientCookie = new BasicClientCookie(split2[0], split2[1]);
                } else {
                    clientCookie = new BasicClientCookie(split2[0], null);
                }
                clientCookie.setDomain(host);
                cookieStore.addCookie(clientCookie);
            }
        }
        return cookieStore;
    }

}
