/*
 * Lists three levels of progress reading: task progress, task info and per-file progress.
 */
package com.fenribex.download;

public enum ProgressReadLevel {
	TASK_PROGRESS,
	TASK_INFO,
	TASK_FILES_PROGRESS;
}
