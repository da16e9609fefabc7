/*
 * Contract for a file list section that can open a given folder and be reset.
 */
package com.fenribex.common.view.sections.filelist;

import com.fenribex.common.view.sections.TopAppSection;

import java.io.File;

public interface FileListSection extends TopAppSection {
    public void openFolder(File folder);
    public void reset();
}
