package com.fenribex.db;

/**
 * Status codes stored in download rows; new downloads start as QUEUED.
 */
public class DownloadStatus
{

	public static final int QUEUED = 0;

}
