/*
 * Orders FileItems by the extension that FileUtils takes from the name, using a case-sensitive
 * string compare.
 */
package com.fenribex.files;

class ExtensionComparator extends FileItemComparator {
	public ExtensionComparator(boolean pAscending) {
		super(pAscending);
	}

	protected int comp(FileItem pO1, FileItem pO2) {
		return pO1.getExtension().compareTo(pO2.getExtension());
	}
}
