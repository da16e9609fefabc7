/*
 * Holds the directory list and file list of one scan result, so that DirScanner can pass both in a
 * single Message object.
 */
package com.fenribex.files;

import java.util.List;

public class DirContent {
	private List files;
	private List dirs;
	
	public DirContent(List pDirs, List pFiles) {
		dirs = pDirs;
		files = pFiles;
	}

	public List getDirs() {
		return dirs;
	}

	public List getFiles() {
		return files;
	}

	public void setDirs(List pDirs) {
		dirs = pDirs;
	}

	public void setFiles(List pFiles) {
		files = pFiles;
	}
}
