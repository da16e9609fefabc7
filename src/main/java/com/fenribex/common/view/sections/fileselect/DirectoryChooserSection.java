/*
 * Contract for a directory chooser section that opens a given folder path.
 */
package com.fenribex.common.view.sections.fileselect;

import com.fenribex.common.view.sections.TopAppSection;

import java.io.File;

public interface DirectoryChooserSection extends TopAppSection {
    public void openFolder(File path);
}
