/*
 * Web helpers used when a download starts: reading magnet links, working out file names from
 * Content-Disposition headers and URLs, testing strings as URLs, magnets or torrents, and finding
 * HTTP credentials. guessFileName is the main path: it first asks parseContentDisposition, then
 * falls back to the last URL segment, then to a generic name, and finally matches the extension to
 * the server MIME type through Android's MimeTypeMap. Credentials come from the URL's user info
 * first and then from the BasicAuthRealmCache singleton together with the WebView's stored HTTP
 * auth. Static hex lookup tables are built once when the class loads.
 */
package com.fenribex.util;

import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.net.BCodec;

import com.fenribex.web.BasicAuthRealmCache;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebUtils {

    private static final char HEX_DIGITS[] = "0123456789ABCDEF".toCharArray();

    /**
     * Indexed by ASCII code, so lookups need a char below 128.
     */
    private static final byte HEX_VALUES[] = new byte[128];

    static {
        // Maps both upper- and lowercase hex digits to their values, so HEX_VALUES['c'] and
        // HEX_VALUES['C'] are both 12. Every other entry stays 0.
        for (int i = 0; i < HEX_DIGITS.length; ++i) {
            HEX_VALUES[HEX_DIGITS[i]] = (byte) i;
            HEX_VALUES[Character.toLowerCase(HEX_DIGITS[i])] = (byte) i;
        }
    }

    /**
     * Checked exception for parse failures, with an optional message.
     */
    public static class ParseException extends Exception {

        public ParseException() {
        }

        public ParseException(String detailMessage) {
            super(detailMessage);
        }
    }

    enum Option {
        XS, XT, AS, DN, KT, XL, TR;

        /**
         * Uppercases the key with the default locale and returns the first constant whose name is
         * a prefix of it, so "dn" and "tr.1" both match. A key that matches no prefix gives null.
         */
        public static Option valueFor(String string) {
            Option result = null;

            for (Option i : values()) {
                if (string.toUpperCase(Locale.getDefault()).startsWith(i.toString())) {
                    result = i;
                    break;
                }
            }

            return result;
        }
    }

    private static final Pattern URL_PATTERN = Pattern.compile(
            "\\b(?:(https?|ftp|file)://|www\\.)?[-A-Z0-9+&#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]\\.[-A-Z0-9+&@#/%?=~_|$!:,.;]*[A-Z0-9+&@#/%=~_|$]",
            Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);

    public static String getCookies(String url) {
        CookieManager cookieManager = CookieManager.getInstance();
        // Reads the WebView's shared cookie store for this URL, in Cookie header form.
        return cookieManager.getCookie(url);
    }

    public static String getDisplayNameFromMagnetLink(String magnet) {
        if (magnet != null && magnet.startsWith("magnet:?")) {
            // Drops the 8-character "magnet:?" prefix, leaving the '&'-separated parameters.
            String query = magnet.substring(8);

            StringTokenizer st = new StringTokenizer(query, "&");
            while (st.hasMoreTokens()) {
                String part = st.nextToken().trim();
                // idx is one past the first '='. It is 0 when there is no '=', and such tokens are
                // skipped.
                int idx = part.indexOf("=") + 1;

                if (idx != 0) {
                    String value = part.substring(idx);
                    String key = part.substring(0, idx - 1);

                    try {
                        // URL decoding also turns '+' into a space, so "dn=My+File" yields "My
                        // File". A pair with malformed percent escapes is skipped, not returned.
                        value = URLDecoder.decode(value, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        continue;
                    } catch (IllegalArgumentException e) {
                        continue;
                    }

                    Option option = Option.valueFor(key);
                    if (option == Option.DN) {
                        return value;
                    }
                }
            }
        }

        // Returns "" for null, for non-magnet input, or when no dn pair is found.
        return "";
    }

    public static String getDomain(String url) {
        /* Strips a leading "www." prefix */

        return url.startsWith("www.") ? url.substring(4) : url;
    }

    /**
     * Only headers that mention "attachment" or "inline" are read. Otherwise the result is null.
     */
    public static String getFileNameFromHeader(String headerString, String encode) {
        String fileName = null;
        String filename = "filename==?";
        int i;

        if (headerString != null) {
            String loweredHeader = headerString.toLowerCase(Locale.ENGLISH);

            if (loweredHeader.contains("attachment") || loweredHeader.contains("inline")) {
                i = loweredHeader.indexOf(filename);
                if (i >= 0) {
                    // Backs up 2 characters so the substring keeps the leading "=?", which is the
                    // encoded-word form that BCodec.decode expects. If decoding fails, the plain
                    // filename= lookup below still runs.
                    String fNameSubs = headerString.substring(i + filename.length() - 2);
                    if (!fNameSubs.isEmpty()) {
                        try {
                            BCodec codec = new BCodec();
                            return codec.decode(fNameSubs);
                        } catch (DecoderException e) {
                            e.printStackTrace();
                        }
                    }
                }

                String loweredHeaderString = headerString.toLowerCase(Locale.ENGLISH);
                filename = "filename=";
                // lastIndexOf picks the final filename= parameter. "filename*=" never matches
                // here, because of the '*'.
                i = loweredHeaderString.lastIndexOf(filename);
                if (i >= 0) {
                    fileName = headerString.substring(i + filename.length());
                    int lastIndexOfQuotation = fileName.lastIndexOf('"');
                    // Strips surrounding quotes, so a value of "report.pdf" in quotes gives
                    // report.pdf.
                    if (fileName.startsWith("\"") && lastIndexOfQuotation > 0) {
                        fileName = fileName.substring(1, lastIndexOfQuotation);
                    }
                    // Percent decoding runs only when the name contains a %XX-like run. If
                    // decoding fails, the name stays as it was.
                    if (fileName.matches(".*%[0-9A-Fa-f]+.*")) {
                        try {
                            fileName = URLDecoder.decode(fileName, "UTF-8");
                        } catch (UnsupportedEncodingException uee) {
                            uee.printStackTrace();
                        } catch (IllegalArgumentException iae) {
                            iae.printStackTrace();
                        }
                    }
                } else {
                    // The first pattern looks for a literal backslash before the '*'. When that is
                    // absent, the standard filename*=utf-8'' form is tried.
                    filename = "filename\\*=utf-8''";
                    i = loweredHeaderString.lastIndexOf(filename);
                    if (i == -1) {
                        filename = "filename*=utf-8''";
                        i = loweredHeaderString.lastIndexOf(filename);
                    }
                    if (i >= 0) {
                        String encodedName = headerString.substring(i + filename.length());
                        if (!encodedName.isEmpty()) {
                            try {
                                fileName = URLDecoder.decode(encodedName, "UTF-8");
                            } catch (UnsupportedEncodingException uee) {
                                uee.printStackTrace();
                            } catch (IllegalArgumentException iae) {
                                iae.printStackTrace();
                                // If the percent escapes are malformed, the raw encoded text is
                                // kept as the name.
                                fileName = encodedName;
                            }
                        }
                    }
                }
            }
        }

        return fileName;
    }

    public static UserNameAndPassword getUserNameAndPassword(String url, WebView webView) {
        UserNameAndPassword userNameAndPassword = null;

        try {
            // Magnet links carry no credentials and return null.
            if (!url.startsWith("magnet:")) {
                URL parsedUrl = new URL(url);

                // Credentials embedded in the URL's user info take priority.
                userNameAndPassword = UserNameAndPassword.parse(parsedUrl.getUserInfo());

                if (userNameAndPassword == null || userNameAndPassword.isEmpty()) {
                    // Otherwise the realm cache supplies the host and realm that last requested
                    // basic auth, and the WebView is asked for the username and password it stored
                    // for that pair. Both must be known.
                    String protectedHost =
                            BasicAuthRealmCache.getInstance().getHost(url);
                    String realm = BasicAuthRealmCache.getInstance().getRealm(url);

                    if (protectedHost != null && realm != null) {
                        userNameAndPassword =
                                UserNameAndPassword.parse(webView.getHttpAuthUsernamePassword(protectedHost,
                                        realm));
                    }
                }

                // An empty credential pair is reported as null, so callers only need one check.
                if (userNameAndPassword == null || userNameAndPassword.isEmpty()) {
                    userNameAndPassword = null;
                }
            }
        } catch (Exception e) {
            Logger.e("mg", "Cannot parse URL", e);
            userNameAndPassword = null;
        }

        return userNameAndPassword;
    }

    public static final String guessFileName(String url, String contentDisposition, String mimeType) {
        String filename = null;
        String extension = null;

        // Try the content disposition first
        if (contentDisposition != null) {
            filename = parseContentDisposition(contentDisposition);
            if (filename != null) {
                // Keeps only the part after the last '/', so a path in the header can't carry
                // directory parts into the name.
                int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }

        // If all the other http-related approaches failed, use the plain uri
        if (filename == null) {
            String decodedUrl = Uri.decode(url);
            if (decodedUrl != null) {
                int queryIndex = decodedUrl.indexOf('?');
                // If there is a query string strip it
                if (queryIndex > 0) {
                    decodedUrl = decodedUrl.substring(0, queryIndex);
                }
                // A URL ending in '/' names a directory, which becomes "index". A URL with no '/'
                // at all leaves filename null, and it becomes "downloadfile" below.
                if (!decodedUrl.endsWith("/")) {
                    int index = decodedUrl.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = decodedUrl.substring(index);
                    }
                } else {
                    filename = "index";
                }
            }
        }

        // Finally, if couldn't get filename from URI, get a generic filename
        if (filename == null) {
            filename = "downloadfile";
        }

        // Split filename between base and extension
        // Add an extension if filename does not have one
        int dotIndex = filename.lastIndexOf('.');
        if (dotIndex < 0) {
            if (mimeType != null) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (extension != null) {
                    // Normalizes the "htm" extension to "html".
                    if (extension.equals("htm")) {
                        extension = "html";
                    }
                    extension = "." + extension;
                }
            }
            if (extension == null) {
                if (mimeType != null && mimeType.toLowerCase(Locale.ROOT).startsWith("text/")) {
                    if (mimeType.equalsIgnoreCase("text/html")) {
                        extension = ".html";
                    } else {
                        extension = ".txt";
                    }
                } else if (mimeType == null && contentDisposition == null) {
                    extension = ".html";
                } else {
                    extension = ".bin";
                }
            }
        } else {
            if (mimeType != null) {
                // Compare the last segment of the extension against the mime type.
                // If there's a mismatch, discard the entire extension.
                int lastDotIndex = filename.lastIndexOf('.');
                String typeFromExt =
                        MimeTypeMap.getSingleton().getMimeTypeFromExtension(filename.substring(lastDotIndex + 1));

                String rarMimeType = "application/x-rar-compressed";
                // Treats the x-rar MIME type as application/rar before comparing, so a .rar name
                // served with either type is compared against the same type.
                if (mimeType.equals(rarMimeType)) {
                    mimeType = "application/rar";
                }

                // The extension is replaced only when it maps to a known type that differs from
                // the server type. For example, "page.php" served as text/html ends as "page.html"
                // whether or not php maps to a type.
                if (typeFromExt != null && !typeFromExt.equalsIgnoreCase(mimeType)) {
                    extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                    if (extension != null) {
                        if (extension.equals("htm")) {
                            extension = "html";
                        }
                        extension = "." + extension;
                    } else if (mimeType.toLowerCase(Locale.ROOT).startsWith("text/")) {
                        if (mimeType.equalsIgnoreCase("text/html")) {
                            extension = ".html";
                        } else {
                            extension = ".txt";
                        }
                    } else if (contentDisposition == null) {
                        extension = ".html";
                    } else {
                        extension = ".bin";
                    }
                } else if (mimeType.equalsIgnoreCase("text/html")) {
                    extension = ".html";
                } else {
                    extension = filename.substring(dotIndex);
                }
            } else {
                // No mime type from server, so use the type implied by the name
                extension = filename.substring(dotIndex);
            }
            // The base is cut at the first dot found, the last one in the name, and the chosen
            // extension, which includes its dot, is added back on return.
            filename = filename.substring(0, dotIndex);
        }

        return filename + extension;
    }

    public static boolean isHtml(String mimeType) {
        // An exact, case-sensitive match, so a value carrying parameters such as "; charset=utf-8"
        // is not treated as HTML.
        return "text/html".equals(mimeType);
    }

    public static boolean isMagnetLink(String url) {
        boolean result = false;

        if (url != null) {
            Uri uri = Uri.parse(url);

            if (uri != null) {
                // The scheme comparison is case-sensitive.
                result = "magnet".equals(uri.getScheme());
            }
        }

        return result;
    }

    public static boolean isPossibleUrl(String url) {
        // File URLs pass without a pattern check. Other strings must match URL_PATTERN in full.
        return url != null && url.length() != 0 &&
                (URLUtil.isFileUrl(url) || URL_PATTERN.matcher(url).matches());
    }

    public static boolean isTorrent(String url, String mimeType) {
        boolean result = false;

        // The BitTorrent MIME type wins. Otherwise the last path segment is checked for a
        // ".torrent" ending, ignoring case, and the query string is left out of that segment.
        if ("application/x-bittorrent".equals(mimeType)) {
            result = true;
        } else if (url != null) {
            String lastPathSegment = Uri.parse(url).getLastPathSegment();

            if (lastPathSegment != null) {
                result = lastPathSegment.toLowerCase(Locale.getDefault()).endsWith(".torrent");
            }
        }

        return result;
    }

    public static boolean isUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://");
    }

    public static boolean isValidUrl(String url) {
        // The whole string must match Android's web URL pattern.
        return android.util.Patterns.WEB_URL.matcher(url).matches();
    }

    public static String normalizeUrl(String url) {
        // The fragment is dropped only when '#' appears after index 0.
        int hashIndexInUrl = url.indexOf("#");

        if (hashIndexInUrl > 0) {
            // Drop the fragment before normalizing
            url = url.substring(0, hashIndexInUrl);
        }

        return URI.create(url).normalize().toString();
    }

    public static String parseContentDisposition(String contentDisposition) {

        try {
            // Removes the "?UTF-8?" charset marker before matching.
            contentDisposition = contentDisposition.replace("?UTF-8?", "");
            Matcher m = CONTENT_DISPOSITION_PATTERN.matcher(contentDisposition);
            if (m.find()) {
                // Group 2 is the name without its optional quotes. Only "attachment;" headers
                // whose filename runs to the end of the string match, so "inline" headers give
                // null.
                return m.group(2);
            }
        } catch (IllegalStateException ex) {
            // This function is defined as returning null when it can't parse the header
        }
        return null;
    }

    /**
     * Group 1 captures an optional opening quote, and the \1 backreference requires the same
     * closing quote before any trailing whitespace and the end of the string.
     */
    private static final Pattern CONTENT_DISPOSITION_PATTERN =
            Pattern.compile("attachment;\\s*filename\\s*=\\s*(\"?)([^\"]*)\\1\\s*$", Pattern.CASE_INSENSITIVE);
}
