package com.fenribex.db;

/**
 * Status codes stored in download rows; new downloads start as READY.
 */
public class DownloadStatus
{

	public static final int READY = 0;

}
