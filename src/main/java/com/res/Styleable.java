package com.res;

import com.devandro.free.downloadmanager.R;

/**
 * Attribute arrays read by view/layout/FlowLayout: flowLayoutAttrs holds the horizontal spacing at
 * index 0 and the vertical spacing at index 1; flowLayoutParamsAttrs holds a child's own spacing
 * at index 0.
 */
public final class Styleable {
    public static final int[] flowLayoutAttrs = R.styleable.FenribexFlowLayout;
    public static final int[] flowLayoutParamsAttrs = R.styleable.FlowLayout_LayoutParams;
}
