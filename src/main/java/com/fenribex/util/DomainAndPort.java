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
     * Host and port as java.net.URL gives them; a URL that does not parse keeps the whole text as
     * its domain.
     */
    public static DomainAndPort parse(String url) {
        try {
            URL parsed = new URL(url);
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
