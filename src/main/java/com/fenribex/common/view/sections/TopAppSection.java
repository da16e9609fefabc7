/*
 * Contract for a top-level screen section that TopAppSectionManager builds reflectively,
 * initializes with a Bundle, and casts to a Fragment to show.
 */
package com.fenribex.common.view.sections;

import android.os.Bundle;

import com.fenribex.common.view.toolbar.SectionToolbar;

public interface TopAppSection {
    void initialize(Bundle args);

    SectionToolbar getToolbar();

    boolean isEditMode();

    void setEditMode();

    void setNormalMode();

    int getPrimaryColor();

    String getCustomTag();

    boolean hasProgressBar();

    boolean isBannerEnabled();

    void startVoiceInput();

    boolean containsWebView();

    int getSectionNumber();
}
