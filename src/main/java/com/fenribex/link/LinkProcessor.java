package com.fenribex.link;

public class LinkProcessor extends com.fenribex.common.link.LinkProcessor {
    
    /**
     * -1L marks the size as unknown, and null leaves the file name and MIME type unset.
     */
    public LinkProcessor(String url) {
        this(url, null, null, -1L);
    }    
    
    public LinkProcessor(String url, String fileName) {
        this(url, fileName, null, -1L);
    }
    
    public LinkProcessor(String url, String fileName, String mimeType) {
        this(url, fileName, mimeType, -1L);
    }

    public LinkProcessor(String url, String fileName, String mimeType, long size) {
        super(new LinkData(url, fileName, mimeType, size));
    }

    /**
     * Subclasses of the base processor get LinkData objects of this package's type.
     */
    @Override
    public LinkData createLinkData(String url, String fileName, String mimeType, long size) {
        return new LinkData(url, fileName, mimeType, size);
    }


}
