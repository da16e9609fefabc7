package com.fenribex.util;

/**
 * A width and height in pixels, e.g. the size of the start page's thumbnails.
 */
public class Dimension {

    private int width;
    private int height;

    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
