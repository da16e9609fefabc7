/*
 * Orders FileItems by modification time in milliseconds, read from the file system on every
 * comparison.
 */
package com.fenribex.files;

class LastModifiedComparator extends FileItemComparator {
	public LastModifiedComparator(boolean pAscending) {
		super(pAscending);
	}

	protected int comp(FileItem pO1, FileItem pO2) {
		return (new Long(pO1.getFile().lastModified())).compareTo(new Long(
				pO2.getFile().lastModified()));
	}
}
