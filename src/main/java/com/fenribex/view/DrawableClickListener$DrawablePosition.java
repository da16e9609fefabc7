package com.fenribex.view;

/**
 * The side of the text view that was tapped.
 */
public enum DrawableClickListener$DrawablePosition {
    TOP,
    BOTTOM,
    START,
    END
}
