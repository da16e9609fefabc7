/*
 * Tests TorrentFileDownloader.downloadFile against a local HttpServer that is started before each
 * test and stopped after it. The server's one handler records each request's raw path and Cookie
 * header in requests, then answers with BODY. For paths starting "/gz" it gzips BODY under a
 * Content-Encoding header, and for paths starting "/missing" it answers 404. Tests then read
 * requests to check what the downloader sent, and compare each saved file with BODY.
 */
package com.fenribex.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TorrentFileDownloaderTest {

    /**
     * A small bencoded dictionary with announce and info keys; each successful download must
     * decode to exactly these bytes, so saved files are compared with it byte for byte.
     */
    private static final byte[] BODY = "d8:announce35:http://127.0.0.1/announce4:infod4:name1:aee".getBytes();

    private HttpServer server;
    private String base;
    /** Raw request path (as sent) to the request's Cookie header. */
    private final Map<String, String> requests = new ConcurrentHashMap<String, String>();

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS choose a free loopback port; base is built from the port actually
        // bound, so runs never clash over a fixed port.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getRawPath();
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            // A request without a Cookie header is stored as "", so a path that was requested
            // never maps to null; a path never requested still gives null.
            requests.put(path, cookie == null ? "" : cookie);
            byte[] body = BODY;
            int status = 200;
            if (path.startsWith("/gz")) {
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gz = new GZIPOutputStream(zipped)) {
                    gz.write(BODY);
                }
                body = zipped.toByteArray();
                exchange.getResponseHeaders().add("Content-Encoding", "gzip");
            } else if (path.startsWith("/missing")) {
                status = 404;
            }
            // For gzip responses the length is the compressed size, so the byte comparison with
            // BODY only passes if the downloader undoes the gzip encoding.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void savesWholeBodyPlainAndGzipWithTheWebViewCookies() throws Exception {
        // Cookies go into the WebView CookieManager for the server's origin, and the checks below
        // pass only if the downloader copies them from there into its request; the sid value holds
        // '=' characters that must arrive unchanged.
        CookieManager.getInstance().setCookie(base, "sid=YWJjZA==");
        CookieManager.getInstance().setCookie(base, "lang=en");

        // The same checks run for a plain and a gzip-encoded response, each saved into a fresh
        // temp file.
        for (String path : new String[]{"/plain.torrent", "/gz.torrent"}) {
            File file = File.createTempFile("web", ".torrent");
            assertTrue(path, TorrentFileDownloader.downloadFile(base + path, file.getPath()));
            assertArrayEquals(path, BODY, Files.readAllBytes(file.toPath()));
            String cookies = requests.get(path);
            assertTrue(cookies, cookies.contains("sid=YWJjZA=="));
            assertTrue(cookies, cookies.contains("lang=en"));
        }
    }

    @Test
    public void failsOnNon200AndSendsEscapesAsGiven() throws Exception {
        File file = File.createTempFile("web", ".torrent");

        // A 404 answer must make downloadFile return false.
        assertFalse(TorrentFileDownloader.downloadFile(base + "/missing.torrent", file.getPath()));

        // Requests are keyed by raw path, so finding "/My%20File.torrent" shows the %20 went out
        // as given, neither decoded to a space nor escaped again as %2520.
        assertTrue(TorrentFileDownloader.downloadFile(base + "/My%20File.torrent", file.getPath()));
        assertTrue(requests.keySet().toString(), requests.containsKey("/My%20File.torrent"));
    }
}
