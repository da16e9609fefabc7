/*
 * Keeps a process-wide singleton that remembers, for each host-and-port key, the last URL and
 * realm stored for basic authentication. put() builds the key with DomainAndPort.parse and writes
 * both caches. The lookups instead parse with java.net.URL, build a DomainAndPort from the host
 * and port, and read by the same stringify() key. Each cache holds 100 entries and evicts the
 * least recently used. A lookup returns null when nothing is cached or the URL cannot be parsed.
 */
package com.fenribex.web;

import android.support.v4.util.LruCache;

import com.fenribex.util.DomainAndPort;
import com.fenribex.util.Logger;

import java.net.MalformedURLException;
import java.net.URL;

public class BasicAuthRealmCache {

    private static BasicAuthRealmCache instance;
    private LruCache<String, String> hosts = new LruCache<String, String>(100);
    private LruCache<String, String> realms = new LruCache<String, String>(100);

    /**
     * Synchronized lazy creation, so concurrent first callers still share one instance.
     */
    public static synchronized BasicAuthRealmCache getInstance() {
        if (instance == null) {
            instance = new BasicAuthRealmCache();
        }
        return instance;
    }

    /**
     * Despite its name, this returns the full URL that was passed to put(), not a hostname.
     */
    public String getHost(String host) {
        try {
            final URL url = new URL(host);
            // URL.getPort() is -1 when the URL names no explicit port. A lookup hits only if this
            // key's stringify() equals the one DomainAndPort.parse produced in put().
            DomainAndPort domainAndPort = new DomainAndPort(url.getHost(), url.getPort());
            String cachedHostname = hosts.get(domainAndPort.stringify());
            Logger.i("mg", "BasicAuthRealmCache.getHost(" + domainAndPort + "): '" + cachedHostname + "'");
            return cachedHostname;
        } catch (MalformedURLException e) {
            Logger.e("mg", "Cannot parse URL");
            return null;
        }
    }

    public String getRealm(String host) {
        try {
            final URL url = new URL(host);
            DomainAndPort domainAndPort = new DomainAndPort(url.getHost(), url.getPort());
            String cachedRealm = realms.get(domainAndPort.stringify());
            Logger.i("mg", "BasicAuthRealmCache.getRealm(" + domainAndPort + "): '" + cachedRealm + "'");
            return cachedRealm;
        } catch (MalformedURLException e) {
            Logger.e("mg", "Cannot parse URL");
            return null;
        }
    }

    /**
     * Both caches are written under the same key, so the URL and realm for a host are replaced
     * together and a later put for the same host and port overwrites both.
     */
    public void put(String url, String realm) {
        final DomainAndPort parsedUrl = DomainAndPort.parse(url);
        Logger.i("mg", "BasicAuthRealmCache.put(" + parsedUrl + ", '" + url + "', '" + realm + "')");
        hosts.put(parsedUrl.stringify(), url);
        realms.put(parsedUrl.stringify(), realm);
    }
}
