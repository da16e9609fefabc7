/*
 * Decides whether a URL should be blocked, using rule lists read through DbHelper and kept in
 * LruCaches. shouldBlock first checks the lists loaded with a null host, then those loaded for the
 * URL's host. Only when one of these matches does it look for an exception rule, host-specific
 * before global. A malformed URL or an invalid regex raises an exception that shouldBlock catches,
 * and the URL is then allowed.
 */
package com.fenribex.mps;

import android.support.v4.util.LruCache;

import com.fenribex.mps.dao.UrlEntity;
import com.fenribex.mps.db.DbHelper;
import com.fenribex.util.Logger;
import com.fenribex.util.Utils;

import java.net.URL;
import java.util.List;
import java.util.regex.Pattern;

public class UrlValidator {
  private LruCache filtersCache;
  private LruCache filtersForHostCache;
  private LruCache patternCache;
  private LruCache exceptionsCache;
  private LruCache exceptionsForHostCache;

  /**
   * Each cache counts entries, not bytes. The two global caches hold a single list under the key
   * "KEY", the host caches hold lists for up to ten hosts, and patternCache holds up to 100
   * compiled regexes keyed by rule id.
   */
  public UrlValidator() {
    filtersCache = new LruCache(1);
    filtersForHostCache = new LruCache(10);
    exceptionsCache = new LruCache(1);
    exceptionsForHostCache = new LruCache(10);
    patternCache = new LruCache(100);
  }

  // Regex rules must match the whole URL; otherwise begin+end means exact match,
  // begin a prefix, end a suffix and neither a substring.
  private boolean checkRule(UrlEntity rule, String url) {
    boolean regex = Utils.booleanValue(rule.getRegex());
    if (regex) {
      if (getPattern(rule).matcher(url).matches()) {
        Logger.i("mps", "URL skipped (P): " + url + ", filter: " + rule.getFilter());
        return true;
      }
    } else {
      boolean begin = Utils.booleanValue(rule.getBegin());
      boolean end = Utils.booleanValue(rule.getEnd());
      if (begin && end) {
        if (url.equals(rule.getFilter())) {
          Logger.i("mps", "URL skipped (CE): " + url + ", filter: " + rule.getFilter());
          return true;
        }
      } else if (begin) {
        if (url.startsWith(rule.getFilter())) {
          Logger.i("mps", "URL skipped (CB): " + url + ", filter: " + rule.getFilter());
          return true;
        }
      } else if (end) {
        if (url.endsWith(rule.getFilter())) {
          Logger.i("mps", "URL skipped (CE): " + url + ", filter: " + rule.getFilter());
          return true;
        }
      } else {
        if (url.contains(rule.getFilter())) {
          Logger.i("mps", "URL skipped (C): " + url + ", filter: " + rule.getFilter());
          return true;
        }
      }
    }
    return false;
  }

  // Blocked when some filter matches and no exception does.
  private boolean checkUrl(String url) {
    // Because && short-circuits, exception lists are loaded and checked only for URLs that some
    // filter matched.
    return filtersPassed(url) && !exceptionsPassed(url);
  }

  public void logStats() {
  }

  private List<UrlEntity> getExceptions() {
    // Once loaded, the list is reused on later calls. Nothing in this class removes it, so only
    // LruCache eviction makes it reload.
    List<UrlEntity> result = (List<UrlEntity>) exceptionsCache.get("KEY");
    if (result == null) {
      result = DbHelper.getInstance().getUrlEntities(null, true);
      exceptionsCache.put("KEY", result);
      Logger.i("mps", String.format("Loaded %d entities [null, true]", result.size()));
    }
    return result;
  }

  private List<UrlEntity> getExceptionsForHost(String host) {
    List<UrlEntity> result = (List<UrlEntity>) exceptionsForHostCache.get(host);
    if (result == null) {
      // Keyed by the string from getHost, so "a.com" and "a.com:8080" are cached and looked up
      // separately.
      result = DbHelper.getInstance().getUrlEntities(host, true);
      exceptionsForHostCache.put(host, result);
    }
    return result;
  }

  private List<UrlEntity> getFilters() {
    List<UrlEntity> result = (List<UrlEntity>) filtersCache.get("KEY");
    if (result == null) {
      result = DbHelper.getInstance().getUrlEntities(null, false);
      filtersCache.put("KEY", result);
      Logger.i("mps", String.format("Loaded %d entities [null, false]", result.size()));
    }
    return result;
  }

  private List<UrlEntity> getFiltersForHost(String host) {
    List<UrlEntity> result = (List<UrlEntity>) filtersForHostCache.get(host);
    if (result == null) {
      result = DbHelper.getInstance().getUrlEntities(host, false);
      filtersForHostCache.put(host, result);
    }
    return result;
  }

  public boolean shouldBlock(String url) {
    try {
      return checkUrl(url);
    } catch (Exception e) {
      Logger.e("mps", "Invalid URL: " + url, e);
      return false;
    }
  }

  private String getHost(String urlString) {
    try {
      URL url = new URL(urlString);
      return url.getPort() < 0 ? url.getHost() : url.getHost() + ":" + url.getPort();
    } catch (Throwable e) {
      // rethrow never returns. Its RuntimeException return type only lets this throw end the
      // method, so the MalformedURLException itself reaches the caller.
      throw rethrow(e);
    }
  }

  private Pattern getPattern(UrlEntity rule) {
    // Keyed by rule id, not by filter text, so the pattern compiled for an id stays in use until
    // it is evicted.
    Pattern result = (Pattern) patternCache.get(rule.getId());
    if (result == null) {
      result = Pattern.compile(rule.getFilter());
      patternCache.put(rule.getId(), result);
    }
    return result;
  }

  private boolean filtersPassed(String url) {
    for (UrlEntity rule : getFilters())
      if (checkRule(rule, url))
        return true;
    for (UrlEntity rule : getFiltersForHost(getHost(url)))
      if (checkRule(rule, url))
        return true;
    return false;
  }

  private boolean exceptionsPassed(String url) {
    for (UrlEntity rule : getExceptionsForHost(getHost(url)))
      if (checkRule(rule, url))
        return true;
    for (UrlEntity rule : getExceptions())
      if (checkRule(rule, url))
        return true;
    return false;
  }

  // Rethrows the original throwable unchanged, checked or not.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
