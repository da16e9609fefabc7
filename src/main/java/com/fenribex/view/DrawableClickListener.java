/*
 * Callback for taps on a compound drawable, identified by its position.
 */
package com.fenribex.view;

public interface DrawableClickListener {
    void onClick(DrawablePosition drawablePosition);

    enum DrawablePosition {
        TOP,
        BOTTOM,
        START,
        END
    }
}
