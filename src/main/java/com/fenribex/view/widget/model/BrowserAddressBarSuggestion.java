/*
 * Holds one address-bar suggestion: a title, a display URL, a full URL, and lists of ranges
 * marking matched spans in the title and URL. Ranges are added one at a time, and each list is
 * created only on its first add, so a suggestion with no matches keeps null lists and counts of
 * zero. Ordering uses these counts: URL-range count first, then title-range count. Equality and
 * hashing cover the title, the URL and both range lists, but not fullUrl.
 */
package com.fenribex.view.widget.model;

import java.util.ArrayList;
import java.util.List;

public class BrowserAddressBarSuggestion implements Comparable {
    private String fullUrl;
    private String title;
    private List<Range> titleConjunctions;
    private String url;
    private List<Range> urlConjunctions;

    /**
     * The list is created on the first call, and the ints are autoboxed to Integer because Range
     * stores Objects.
     */
    public void addTitleConjunction(int start, int end) {
        if (titleConjunctions == null) {
            titleConjunctions = new ArrayList<>();
        }
        titleConjunctions.add(new Range(start, end));
    }

    public void addUrlConjunction(int start, int end) {
        if (urlConjunctions == null) {
            urlConjunctions = new ArrayList<>();
        }
        urlConjunctions.add(new Range(start, end));
    }

    /**
     * A suggestion with more URL ranges sorts after one with fewer, and title ranges only break
     * ties. For example, 2 URL ranges against 1 returns 1. With equal URL counts, 3 title ranges
     * against 1 also returns 1, so an ascending sort puts the fewest matches first.
     */
    public int compareTo(BrowserAddressBarSuggestion suggestionEntry) {

        if (getUrlConjunctionsCount() > suggestionEntry.getUrlConjunctionsCount()) {
            return 1;
        }
        if (getUrlConjunctionsCount() < suggestionEntry.getUrlConjunctionsCount()) {
            return -1;
        }

        if (getTitleConjunctionsCount() > suggestionEntry.getTitleConjunctionsCount()) {
            return 1;
        }

        // Equal title counts give 0 and fewer give -1, so two suggestions compare as equal here
        // even when equals() would report them different.
        return getTitleConjunctionsCount() >= suggestionEntry.getTitleConjunctionsCount() ? 0 : -1;
    }

    @Override
    public int compareTo(Object obj) {
        // The raw Comparable entry point casts its argument, so any object that is not a
        // suggestion throws ClassCastException.
        return compareTo((BrowserAddressBarSuggestion) obj);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null || getClass() != object.getClass()) {
            return false;
        }
        BrowserAddressBarSuggestion suggestionEntry = (BrowserAddressBarSuggestion) object;
        if (title != null ? !title.equals(suggestionEntry.title) : suggestionEntry.title != null) {
            return false;
        }
        if (url != null ? !url.equals(suggestionEntry.url) : suggestionEntry.url != null) {
            return false;
        }
        if (titleConjunctions != null ? !titleConjunctions.equals(suggestionEntry.titleConjunctions) : suggestionEntry.titleConjunctions != null) {
            return false;
        }
        return urlConjunctions != null ? urlConjunctions.equals(suggestionEntry.urlConjunctions) : suggestionEntry.urlConjunctions == null;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the live list, or null when no title range has been added; callers that only need
     * the size should use the count method.
     */
    public List<Range> getTitleConjunctions() {
        return titleConjunctions;
    }

    public int getTitleConjunctionsCount() {
        return titleConjunctions == null ? 0 : titleConjunctions.size();
    }

    public String getUrl() {
        return url;
    }

    public List<Range> getUrlConjunctions() {
        return urlConjunctions;
    }

    public int getUrlConjunctionsCount() {
        return urlConjunctions == null ? 0 : urlConjunctions.size();
    }

    @Override
    public int hashCode() {
        int urlConjunctionsHash;
        // Uses the usual 31-multiplier chain over the same four fields equals() compares, so equal
        // objects hash alike; fullUrl is left out of both.
        int result = (((((((title != null ? title.hashCode() : 0) * 31) + (url != null ? url.hashCode() : 0)) * 31) + (titleConjunctions != null ? titleConjunctions.hashCode() : 0)) * 31));
        if (urlConjunctions != null) {
            urlConjunctionsHash = urlConjunctions.hashCode();
        } else {
            urlConjunctionsHash = 0;
        }
        return result + urlConjunctionsHash;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
