package com.fenribex.util;

import java.net.MalformedURLException;
import java.net.URL;

public class DomainAndPort {

    private final String domain;
    private final int port;

    public DomainAndPort(String domain, int port) {
        this.domain = domain;
        this.port = port;
    }

    /**
     * Host and port of a URL as java.net.URL gives them, or of a bare "host" or "host:port" as the
     * WebView names an auth host; the port is -1 where none is given.
     */
    public static DomainAndPort parse(String url) {
        try {
            URL parsed = new URL(url.contains("://") ? url : "http://" + url);
            return new DomainAndPort(parsed.getHost(), parsed.getPort());
        } catch (MalformedURLException e) {
            return new DomainAndPort(url, -1);
        }
    }

    public String stringify() {
        return domain + ":" + port;
    }

    @Override
    public String toString() {
        return stringify();
    }
}
