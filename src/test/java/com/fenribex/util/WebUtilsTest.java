/*
 * Checks WebUtils' string helpers under Robolectric by comparing each result with a fixed expected
 * value. It covers file names read from a Content-Disposition header, names guessed from a URL,
 * header and MIME type, and how magnet links and torrent downloads are recognised.
 */
package com.fenribex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class WebUtilsTest {

    @Test
    public void fileNameFromContentDisposition() {
        assertEquals("report 1.pdf", WebUtils.getFileNameFromHeader("attachment; filename=\"report 1.pdf\"", null));
        assertEquals("a b.txt", WebUtils.getFileNameFromHeader("inline; filename=a%20b.txt", null));
        // Encoding the name's UTF-8 bytes at run time builds an RFC 2047 encoded-word,
        // =?UTF-8?B?...?=, which the helper is expected to decode back.
        String encoded = Base64.getEncoder().encodeToString("файл.txt".getBytes(StandardCharsets.UTF_8));
        assertEquals("файл.txt", WebUtils.getFileNameFromHeader("attachment; filename==?UTF-8?B?" + encoded + "?=", null));
    }

    @Test
    public void fileNameGuessedFromUrlAndType() {
        assertEquals("doc.pdf", WebUtils.guessFileName("http://h/x", "attachment; filename=\"doc.pdf\"", null));
        // Without a header the last path segment is used, percent-decoded and with the query
        // dropped.
        assertEquals("My File.zip", WebUtils.guessFileName("http://h/dl/My%20File.zip?x=1", null, null));
        // A segment with no extension takes one from the MIME type.
        assertEquals("page.txt", WebUtils.guessFileName("http://h/page", null, "text/plain"));
        assertEquals("index.html", WebUtils.guessFileName("http://h/dir/", null, null));
    }

    @Test
    public void magnetAndTorrentDetection() {
        String magnet = "magnet:?xt=urn:btih:0123456789abcdef&dn=My+Show";
        assertTrue(WebUtils.isMagnetLink(magnet));
        assertEquals("My Show", WebUtils.getDisplayNameFromMagnetLink(magnet));
        // The tracker value holds its own '?' and a bare '%', yet dn must still be found, with '+'
        // read as a space.
        assertEquals("My Show", WebUtils.getDisplayNameFromMagnetLink("magnet:?xt=urn:btih:0123456789abcdef&tr=http://t/a?up=100%&dn=My+Show"));
        assertFalse(WebUtils.isMagnetLink("http://h/magnet"));

        // The extension is matched in any case, and the query is ignored.
        assertTrue(WebUtils.isTorrent("http://h/f/A.TORRENT?x=1", null));
        // Without the extension, the application/x-bittorrent type alone makes it a torrent.
        assertTrue(WebUtils.isTorrent("http://h/get?id=1", "application/x-bittorrent"));
        assertFalse(WebUtils.isTorrent("http://h/a.zip", "application/zip"));
    }
}
