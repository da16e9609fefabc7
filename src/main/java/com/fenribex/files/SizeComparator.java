/*
 * Orders FileItems by byte length, read from the file system on every comparison.
 */
package com.fenribex.files;

class SizeComparator extends FileItemComparator {
	public SizeComparator(boolean pAscending) {
		super(pAscending);
	}

	protected int comp(FileItem pO1, FileItem pO2) {
		return (new Long(pO1.getFile().length())).compareTo(new Long(
				pO2.getFile().length()));
	}
}
