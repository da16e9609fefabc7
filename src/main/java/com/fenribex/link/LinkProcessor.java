package com.fenribex.link;

public class LinkProcessor extends com.fenribex.common.link.LinkProcessor {
    
    /**
     * -1L marks the size as unknown, and null leaves the page and MIME type unset.
     */
    public LinkProcessor(String url) {
        this(url, null, null, -1L);
    }    
    
    public LinkProcessor(String url, String contentPage) {
        this(url, contentPage, null, -1L);
    }
    
    public LinkProcessor(String url, String contentPage, String mimeType) {
        this(url, contentPage, mimeType, -1L);
    }

    public LinkProcessor(String url, String contentPage, String mimeType, long size) {
        super(new LinkData(url, contentPage, mimeType, size));
    }

    /**
     * Subclasses of the base processor get LinkData objects of this package's type.
     */
    @Override
    public LinkData createLinkData(String url, String contentPage, String mimeType, long size) {
        return new LinkData(url, contentPage, mimeType, size);
    }


}
