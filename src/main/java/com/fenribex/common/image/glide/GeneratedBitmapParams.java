/*
 * Holds the text, colors and text size for a drawn bitmap and turns them into the cache id that
 * its fetcher reports.
 */
package com.fenribex.common.image.glide;

import java.util.Locale;

public class GeneratedBitmapParams {
    private String text;
    private float textSize;
    private int textColor, bgColor;

    public GeneratedBitmapParams(String text, int textColor, float textSize, int bgColor) {
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
        this.bgColor = bgColor;
    }

    public int getBgColor() {
        return bgColor;
    }

    public String getId() {
        // Locale.ROOT keeps the decimal point the same in every locale. For example, text A, text
        // color 0xff000000, size 12 and background 0xffffffff give A-ff000000-12.00-ffffffff.
        return String.format(Locale.ROOT, "%s-%08x-%.2f-%08x", text, textColor, textSize, bgColor);
    }

    public String getText() {
        return text;
    }

    public int getTextColor() {
        return textColor;
    }

    public float getTextSize() {
        return textSize;
    }
}
