/*
 * Kind of a download: a single file or a torrent.
 */
package com.fenribex.download;

public enum DownloadType {
	FILE,
	TORRENT;
}
