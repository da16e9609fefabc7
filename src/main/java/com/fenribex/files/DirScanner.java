/*
 * Lists one directory on a background thread and posts the sorted result to a Handler as a
 * DirContent with message code 100. The caller creates the scanner, sets the setListDirs and
 * setListFiles flags before start, and may call cancel at any time. run checks the cancel flag
 * between steps, and once it is set the scan returns without sending anything. The shared root
 * sentinel stands for the storage roots, which come from Storage rather than from a directory
 * listing.
 */
package com.fenribex.files;

import android.os.Handler;
import android.os.Message;

import com.fenribex.storage.Storage;
import com.fenribex.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class DirScanner extends Thread {
	/**
	 * Compared by identity rather than by path, so only this exact File object selects the root
	 * listing, and a new File("/") does not.
	 */
	private static final File rootDir = new File("/");
	private File dir;
	private Handler handler;
	private int scanMode;
	private boolean listDirs = true;
	private boolean listFiles = true;
	/**
	 * Declared volatile so that a cancel from another thread is seen by run without locking.
	 */
	private volatile boolean canceled;

	public DirScanner(File pDir, Handler pHandler, int pScanMode) {
		super("DirScanner");
		dir = pDir;
		handler = pHandler;
		scanMode = pScanMode;
	}

	private boolean checkCanceled() {
		if (canceled) {
			Logger.i("mg", "Scan aborted");
			return true;
		}
		return false;
	}

	public static File getListOfRootsDir() {
		return rootDir;
	}

	public static boolean isListOfRoots(File pFile) {
		return (pFile == rootDir);
	}

	private void sendContent(List pDirs, List pFiles) {
		DirContent container = new DirContent(pDirs, pFiles);
		Message infMsg = handler.obtainMessage(100);
		infMsg.obj = container;
		infMsg.sendToTarget();
		Logger.i("mg", "File list sent");
	}
	
	public void cancel() {
		canceled = true;
	}
	
	public boolean isCurrentDirListOfRoots() {
		return (dir == rootDir);
	}

	public void run() {
		Logger.i("mg", "Scanning directory " + dir);
		if (!checkCanceled()) {
			List dirs = new ArrayList();
			List files = new ArrayList();

			if (this.isCurrentDirListOfRoots()) {
				// Roots are added unsorted, in the order Storage returns them, and no files are
				// listed.
				List l = Storage.INSTANCE.getListOfRootDirs();
				Iterator i = l.iterator();
				while (i.hasNext()) {
					dirs.add(new FileItem((File) i.next()));
				}
			} else {
				// listFiles returns null when dir is not a readable directory; that case only logs
				// and sends empty lists.
				File[] children = dir.listFiles();
				if (checkCanceled()) {
					return;
				}

				if (children != null) {
					Logger.i("mg", "Found " + children.length + " files");
					if (checkCanceled()) {
						return;
					}
					// On a restricted volume, selectable directories are listed before the others
					if (scanMode == 1
							&& Storage.INSTANCE.isOnRestrictedVolume(
									dir.getAbsolutePath())) {
						// The first pass collects selectable directories, and the second collects
						// the rest plus files, so each directory may be tested with
						// isEnabledToSelect twice.
						List enabledDirs = new ArrayList();
						List disabledDirs = new ArrayList();
						if (listDirs) {
							for (File child : children) {
								if (checkCanceled()) {
									return;
								}
								if (child.isDirectory()
										&& Storage.INSTANCE
												.isEnabledToSelect(
														child.getAbsolutePath()
														)) {
									enabledDirs.add(new FileItem(child));
								}
							}
						}
						for (File child : children) {
							if (checkCanceled()) {
								return;
							}
							if (child.isDirectory()) {
								if (listDirs
										&& !Storage.INSTANCE
												.isEnabledToSelect(
														child.getAbsolutePath()
														)) {
									disabledDirs.add(new FileItem(child));
								}
							} else if (listFiles) {
								files.add(new FileItem(child));
							}
						}

						if (checkCanceled()) {
							return;
						}
						// Each group is sorted by name on its own and then concatenated. For
						// example, selectable [b, c] and others [a] give b, c, a rather than a, b,
						// c.
						if (listDirs) {
							Collections.sort(enabledDirs,
								Comparators.getForDirectory(
										1,
										true));
							Collections.sort(disabledDirs,
								Comparators.getForDirectory(
										1,
										true));
						}

						if (listDirs) {
							dirs.addAll(enabledDirs);
							dirs.addAll(disabledDirs);
						}
					} else {
						for (File child : children) {
							if (checkCanceled()) {
								return;
							}
							if (child.isDirectory()) {
								if (listDirs) {
									dirs.add(new FileItem(child));
								}
							} else if (listFiles) {
								files.add(new FileItem(child));
							}
						}
						if (checkCanceled()) {
							return;
						}
						if (listDirs) {
							Collections.sort(dirs,
									Comparators.getForDirectory(
											1, true));
						}
					}
					if (checkCanceled()) {
						return;
					}
					if (listFiles) {
						Collections.sort(files,
								Comparators.getForFile(
										1, true));
					}
				} else {
					Logger.i("mg", "No files returned");
				}
			}

			// This last check means that a scan canceled during sorting never posts its content.
			if (!checkCanceled()) {
				sendContent(dirs, files);
			}
		}
	}

	/**
	 * run reads this without a lock, so set it before start.
	 */
	public void setListDirs(boolean pListDirs) {
		listDirs = pListDirs;
	}

	public void setListFiles(boolean pListFiles) {
		listFiles = pListFiles;
	}
}
