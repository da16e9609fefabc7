package com.fenribex.view;

/**
 * Callback for a tap on one of the compound drawables.
 */
public interface DrawableClickListener {
    void onClick(DrawableClickListener$DrawablePosition drawablePosition);
}
