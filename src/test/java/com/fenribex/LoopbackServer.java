/*
 * Bodies are registered under a raw path with put, and handle looks them up for every request on a
 * pool thread. It first logs the request, then swaps in a 404 body for an unknown path or a 401
 * body when the Basic credentials differ, honours one byte range on 200 bodies, and streams the
 * bytes in 8 KiB chunks. Tests read the shared requests list and may change credentials and
 * delayPerChunk while the server runs. The static torrent helper builds bencoded metainfo for
 * payloads served here, and close stops the server.
 */
package com.fenribex;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HTTP server on 127.0.0.1 for the tests: serves the bodies put on it (HEAD, GET and byte
 * ranges), answers other paths 404 and a request without the credentials it asks for 401, and logs
 * each request's method, path and headers.
 */
public class LoopbackServer implements AutoCloseable {

    /**
     * A snapshot of one request, taken before the response is chosen, so requests answered 401 or
     * 404 are logged too.
     */
    public static class Request {
        public final String method;
        public final String path;
        public final Map<String, List<String>> headers;

        Request(HttpExchange exchange) {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getRawPath();
            headers = exchange.getRequestHeaders();
        }

        /**
         * Returns the first value sent for the header, or null when it was absent; the map comes
         * from the exchange's Headers, which normalizes the case of names.
         */
        public String header(String name) {
            List<String> values = headers.get(name);
            return values == null ? null : values.get(0);
        }
    }

    private static class Body {
        final byte[] bytes;
        final String type;
        final int status;

        Body(byte[] bytes, String type, int status) {
            this.bytes = bytes;
            this.type = type;
            this.status = status;
        }
    }

    /**
     * Synchronized because handler threads append while the test thread reads.
     */
    public final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    /** "user:password" a request must carry as Basic credentials, or null for none. */
    public volatile String credentials;
    /** Milliseconds to wait after each 8 KiB sent, so a transfer can be caught running. */
    public volatile int delayPerChunk;
    /**
     * Keyed by raw path without query string; a second put on the same path replaces the first
     * body.
     */
    private final Map<String, Body> bodies = new ConcurrentHashMap<String, Body>();
    private final HttpServer server;

    public LoopbackServer() throws IOException {
        // Port 0 lets the system pick a free port, which url reads back from the bound address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each connection its own thread, so a slowed transfer does not hold
        // up other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public LoopbackServer put(String path, byte[] body, String type) {
        return put(path, body, type, 200);
    }

    /**
     * Any status other than 200 turns off range handling for this body.
     */
    public LoopbackServer put(String path, byte[] body, String type, int status) {
        bodies.put(path, new Body(body, type, status));
        return this;
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.add(new Request(exchange));
        Body body = bodies.get(exchange.getRequestURI().getRawPath());
        if (body == null) {
            body = new Body("not found".getBytes(StandardCharsets.UTF_8), "text/plain", 404);
        }
        // The volatile field is read once, so a change from another thread cannot split the check
        // from its use.
        String login = credentials;
        // The header must equal the expected string exactly; for "user:secret" that is "Basic
        // dXNlcjpzZWNyZXQ=". A mismatch replaces even a 404 body.
        if (login != null && !("Basic " + Base64.getEncoder().encodeToString(login.getBytes(StandardCharsets.UTF_8)))
                .equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"Files\"");
            body = new Body("<html>Password required</html>".getBytes(StandardCharsets.UTF_8), "text/html", 401);
        }
        int start = 0;
        int end = body.bytes.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        // find uses only the first range in the header; 401, 404 and other non-200 bodies ignore
        // ranges and are sent whole.
        boolean partial = body.status == 200 && m != null && m.find();
        if (partial) {
            // For "bytes=100000-" on a 262144-byte body, start is 100000, end stays 262143,
            // Content-Range reads "bytes 100000-262143/262144" and length becomes 162144.
            start = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                // An end past the body is clipped to its last byte.
                end = Math.min(end, Integer.parseInt(m.group(2)));
            }
            exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.bytes.length);
        }
        exchange.getResponseHeaders().add("Content-Type", body.type);
        exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
        int length = end - start + 1;
        // HEAD gets Content-Length set by hand, and -1 tells HttpExchange that no body follows.
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().add("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(partial ? 206 : body.status, -1);
            exchange.close();
            return;
        }
        // An empty body gives length 0, which HttpExchange takes as chunked encoding, and the loop
        // below then writes nothing.
        exchange.sendResponseHeaders(partial ? 206 : body.status, length);
        try (OutputStream out = exchange.getResponseBody()) {
            // From offset 0 a 20000-byte body goes out as 8192, 8192 and 3616 bytes; flushing each
            // chunk lets the client see data while the server sleeps.
            for (int offset = start; offset <= end; offset += 8192) {
                out.write(body.bytes, offset, Math.min(8192, end + 1 - offset));
                out.flush();
                if (delayPerChunk > 0) {
                    Thread.sleep(delayPerChunk);
                }
            }
        } catch (IOException | InterruptedException e) {
            // The client went away.
        }
        // Closing after a failed write as well releases the exchange either way.
        exchange.close();
    }

    /**
     * A one-file .torrent whose web seed (url-list) is the given URL of the payload.
     */
    public static byte[] torrent(String name, byte[] payload, String webSeedUrl) throws Exception {
        // Each 16 KiB piece gets a 20-byte SHA-1 digest and the last piece may be shorter, so a
        // 512 KiB payload yields 32 digests, 640 bytes in all.
        int pieceLength = 16384;
        ByteArrayOutputStream pieces = new ByteArrayOutputStream();
        for (int offset = 0; offset < payload.length; offset += pieceLength) {
            pieces.write(MessageDigest.getInstance("SHA-1").digest(
                    Arrays.copyOfRange(payload, offset, Math.min(payload.length, offset + pieceLength))));
        }
        // TreeMap keeps the keys sorted, as bencode dictionaries require.
        Map<String, Object> info = new TreeMap<String, Object>();
        info.put("name", name);
        // Lengths are cast to long because bencode writes only Long values as integers; any other
        // value that is neither String nor byte[] is taken for a map.
        info.put("length", (long) payload.length);
        info.put("piece length", (long) pieceLength);
        info.put("pieces", pieces.toByteArray());
        Map<String, Object> torrent = new TreeMap<String, Object>();
        torrent.put("info", info);
        torrent.put("url-list", webSeedUrl);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bencode(torrent, out);
        return out.toByteArray();
    }

    @SuppressWarnings("unchecked")
    private static void bencode(Object value, ByteArrayOutputStream out) throws IOException {
        // Encodes 16384L as "i16384e" and "name" as "4:name"; strings go through their UTF-8
        // bytes, so the prefix counts bytes, not characters.
        if (value instanceof Long) {
            out.write(("i" + value + "e").getBytes(StandardCharsets.US_ASCII));
        } else if (value instanceof byte[]) {
            byte[] bytes = (byte[]) value;
            out.write((bytes.length + ":").getBytes(StandardCharsets.US_ASCII));
            out.write(bytes);
        } else if (value instanceof String) {
            bencode(((String) value).getBytes(StandardCharsets.UTF_8), out);
        } else {
            out.write('d');
            // Entries are written in the map's iteration order, which the TreeMaps above keep
            // sorted.
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) value).entrySet()) {
                bencode(entry.getKey(), out);
                bencode(entry.getValue(), out);
            }
            out.write('e');
        }
    }

    @Override
    public void close() {
        // A delay of 0 stops at once without waiting for open exchanges to finish.
        server.stop(0);
    }
}
