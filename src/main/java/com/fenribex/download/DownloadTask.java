/*
 * Java-side handle for one native download task reached through Wrapper. create builds a native
 * options object from the URL, download path, optional file name, optional thread limit,
 * User-Agent and subclass options, then creates the task and keeps its reference. Every later
 * control or read call passes that reference to a native call. Progress readers fill a reused long
 * array from Buffers and copy its slots into the caller's objects. Subclasses hook in through
 * beforeCreate and setTaskOptions.
 */
package com.fenribex.download;

import com.fenribex.download.core.DownloadProgress;
import com.fenribex.download.core.FileDownload;
import com.fenribex.jni.Buffers;
import com.fenribex.jni.IntRef;
import com.fenribex.jni.Wrapper;
import com.fenribex.util.Logger;

public abstract class DownloadTask {
	/**
	 * Stays null until create reaches the native createTask call; destroy and destroyData do
	 * nothing while it is null.
	 */
	private Long taskRef;
	private int maxThreads;
	/**
	 * Last value fetched by readTaskState, returned by getTaskState without a native call.
	 */
	private long taskState;

	/**
	 * Option key under which url is set, so each kind of download can name its own source option.
	 */
	private String urlOption;
	private String url;
	protected String fileName;
	protected String downloadPath;

	public DownloadTask(String urlOption, String url, String downloadPath, String fileName) {
		this.urlOption = urlOption;
		this.url = url;
		this.downloadPath = downloadPath;
		this.fileName = fileName;
	}

	public static boolean isError(long ref) {
		return Wrapper.isError(ref);
	}

	public static long setOptionI(long optionsRef, String key, long value) {
		return Wrapper.setOptionI(optionsRef, key, value);
	}

	public static long setOptionS(long optionsRef, String key, String value) {
		return Wrapper.setOptionS(optionsRef, key, value);
	}

	protected void beforeCreate() {
	}

	/**
	 * Steps run in order and the first failing step returns, leaving taskRef unset, so the caller
	 * sees no task rather than a half-configured one. The options object is released on these
	 * early returns.
	 */
	public void create() {
		Logger.i("mg_wrapper", "Creating download task...");

		beforeCreate();

		// No options object exists yet on this failure, so there is nothing to destroy.
		long optionRef = Wrapper.createOptions();

		if (isError(optionRef)) {
			Logger.e("mg_wrapper", "Cannot create task options");
			return;
		}

		if (isError(Wrapper.setOptionS(optionRef, urlOption, url))) {
			Logger.e("mg_wrapper", "Cannot set task URL");
			Wrapper.destroyOptions(optionRef);
			return;
		}

		if (isError(Wrapper.setOptionS(optionRef, "filepath", downloadPath))) {
			Logger.e("mg_wrapper", "Cannot set task download path");
			Wrapper.destroyOptions(optionRef);
			return;
		}

		// A null file name is left out, so the native side chooses the name.
		if (fileName != null) {
			if (isError(Wrapper.setOptionS(optionRef, "filename", fileName))) {
				Logger.e("mg_wrapper", "Cannot set task file name");
				Wrapper.destroyOptions(optionRef);
				return;
			}
		}

		if (maxThreads > 0) {
			if (isError(Wrapper.setOptionI(optionRef, "max_threads", maxThreads))) {
				Logger.e("mg_wrapper", "Cannot set task max threads");
				Wrapper.destroyOptions(optionRef);
				return;
			}
		}

		// Value comes from the platform's http.agent system property.
		Wrapper.addHttpHeader(optionRef, "User-Agent", System.getProperty("http.agent"));

		// The default setTaskOptions returns 0 without touching the options.
		if (isError(setTaskOptions(optionRef))) {
			Logger.e("mg_wrapper", "Cannot set task options");
			Wrapper.destroyOptions(optionRef);
			return;
		}

		long taskRef = Wrapper.createTask(optionRef);

		Logger.i("mg_wrapper", "Download task ref: " + taskRef);

		this.taskRef = taskRef;
	}

	public void destroy() {
		if (getTaskRef() != null) {
			Wrapper.destroyTask(getTaskRef());
		}
	}

	public void destroyData() {
		if (getTaskRef() != null) {
			Wrapper.destroyTaskData(getTaskRef());
		}
	}

	public Long getTaskRef() {
		return taskRef;
	}

	public long getTaskState() {
		return taskState;
	}

	public abstract DownloadType getType();

	public void pause() {
		Wrapper.pauseTask(getTaskRef());
	}

	protected String readTaskFileName() {
		return Wrapper.getTaskFileName(getTaskRef());
	}

	protected long readTaskInfoItemsCount(long taskInfoRef) {
		return Wrapper.getTaskInfoItemsCount(taskInfoRef);
	}

	protected long readTaskInfoSnapshot() {
		return Wrapper.getTaskInfoSnapshot(getTaskRef());
	}

	/**
	 * Slot layout: [0] bytes downloaded, [1] total size, [2] speed. The slots are zeroed first
	 * because the buffer is shared. Speed is copied only when loadSpeed is set. On a native error
	 * the progress object is left untouched.
	 */
	protected void readTaskProgress(DownloadProgress progress, boolean loadSpeed) {
		// read native task progress into the given object

		// get reused long array
		long[] longArrayBuffer = Buffers.getInstance().getLongArrayBuffer();

		// init long array items
		longArrayBuffer[0] = 0L;
		longArrayBuffer[1] = 0L;
		longArrayBuffer[2] = 0L;

		long result = Wrapper.getTaskProgress(getTaskRef(), longArrayBuffer, loadSpeed);

		if (!Wrapper.isError(result)) {
			progress.setBytesDownloaded(longArrayBuffer[0]);
			progress.setTotalSize(longArrayBuffer[1]);

			if (loadSpeed) {
				progress.setSpeed(longArrayBuffer[2]);
			}
		} else {
			Logger.e("mg_wrapper", "Could not read task progress " + taskRef);
		}
	}

	public long readTaskState() {
		// Caches the result for getTaskState.
		taskState = Wrapper.getTaskState(taskRef);
		return taskState;
	}

	protected void readTaskThreads(FileDownload fileDownload) {
		// get reused long array
		long[] longArrayBuffer = Buffers.getInstance().getLongArrayBuffer();

		// init long array items
		longArrayBuffer[0] = 0L;

		// The native call writes the current thread count into slot 0, which was zeroed first in
		// case it fails to write.
		Wrapper.getTaskThreads(getTaskRef(), longArrayBuffer);
		fileDownload.setThreads(longArrayBuffer[0]);
	}

	protected long readTorrentFilesNames(long taskInfoRef, byte[] pathBuffer, IntRef itemCount) {
		return Wrapper.getTorrentFilesNames(taskInfoRef, pathBuffer, itemCount);
	}

	protected long readTorrentFilesProgress(long taskInfoRef, long[] buffer) {
		return Wrapper.getTorrentFilesProgress(taskInfoRef, buffer);
	}

	protected long readTorrentFilesSizes(long taskInfoRef, long[] buffer) {
		return Wrapper.getTorrentFilesSizes(taskInfoRef, buffer);
	}

	protected long readTorrentSeedsPeers(long[] buffer) {
		return Wrapper.getTorrentSeedsPeers(getTaskRef(), buffer);
	}

	public void resume() {
		Wrapper.resumeTask(getTaskRef());
	}

	public void setMaxThreads(int maxThreads) {
		this.maxThreads = maxThreads;
	}

	protected long setTaskOptions(long optionsRef) {
		// no extra options by default
		return 0;
	}

	public void start() {
		Logger.i("mg_wrapper", "Starting download task...");
		long result = Wrapper.startTask(taskRef);
		Logger.i("mg_wrapper", "Download task start result:" + result);
	}

	public void stop() {
		Wrapper.stopTask(getTaskRef());
	}

	public void waitFor() {
		Wrapper.waitForTask(getTaskRef());
	}
}
