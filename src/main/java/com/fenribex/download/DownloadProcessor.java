/*
 * Drives one native download task through create, start, pause, resume and stop as a polled state
 * machine. A worker thread calls process repeatedly. Each call applies at most one queued
 * Operation, and only if the current Status allows it. It then either queues the next operation or
 * compares the native task state with the status to settle a transitional status. Progress reads
 * are throttled by a tick counter and gated by per-level reference counts. Subclasses supply the
 * task through newDownloadTask and fill in the empty read hooks.
 */
package com.fenribex.download;

import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.fenribex.MainApplication;
import com.fenribex.jni.Wrapper;
import com.fenribex.util.Logger;

import java.util.LinkedList;

public abstract class DownloadProcessor {

	public enum Status {
		PENDING,
		CREATING,
		CREATED,
		STARTING,
		STARTED,
		PAUSING,
		PAUSED,
		RESUMING,
		RESUMED,
		STOPPING,
		STOPPED,
		CANCELED,
		FAILED,
		FINISHED
	}

	public enum Operation {
		CREATE,
		START,
		PAUSE,
		RESUME,
		STOP
	}
	
	/**
	 * Reference count per ProgressReadLevel, indexed by ordinal; a level is read while its count
	 * is above zero, so every add must be matched by a remove with the same levels.
	 */
	private byte[] progressLevelCounts = new byte[ProgressReadLevel.values().length];

	private Thread currentThread;
	private Status status = Status.PENDING;
	private LinkedList<Operation> operations = new LinkedList<Operation>();
	/**
	 * Advanced only by readProgress; it sets which read hooks fire and how often
	 * processTaskNativeState logs.
	 */
	private long progressTicks;
	private DownloadTask task;
	/**
	 * Consulted only when the native task reports running, where it turns a STARTING download into
	 * a stop instead of a start.
	 */
	private boolean canceled;

	public DownloadProcessor() {
		for (int i = 0; i < progressLevelCounts.length; i++)
			progressLevelCounts[i] = 0;
	}
	
	/**
	 * Counts once per array element, so a level listed twice needs two removals.
	 */
	public synchronized void addProgressReadLevels(ProgressReadLevel[] levels) {
		for (ProgressReadLevel level : levels) {
			progressLevelCounts[level.ordinal()]++;
		}
	}

	/**
	 * A task that already exists is reused; only the first call asks the subclass for one and
	 * applies the thread preference. The status moves from CREATING to CREATED only later, when
	 * processTaskNativeState sees the native created state.
	 */
	public void create() {
		setStatus(Status.CREATING);
		Logger.i("mg_download", "DownloadProcessor.create()");
		if (task == null) {
			task = newDownloadTask();

			if (task == null) {
				Logger.e("mg_download", "Cannot create download task #" + getId());
				onError();
				return;
			}

			// The default of 0 leaves the native thread limit unset, because DownloadTask.create
			// passes max_threads only when it is above zero.
			int maxThreads = PreferenceManager.getDefaultSharedPreferences(MainApplication.getContext()).getInt("threads", 0);
			task.setMaxThreads(maxThreads);
		}

		task.create();
	}

	/**
	 * Operations run first in, first out, and process takes at most one per call.
	 */
	public boolean enqueueOp(Operation op) {
		return operations.offer(op);
	}

	public Thread getCurrentThread() {
		return currentThread;
	}

	public DownloadTask getDownloadTask() {
		return task;
	}

	public abstract long getId();

	public Status getStatus() {
		return status;
	}

	public abstract DownloadType getType();

	public synchronized boolean hasProgressReadLevel(ProgressReadLevel level) {
		return progressLevelCounts[level.ordinal()] > 0;
	}

	/**
	 * True for PENDING, CREATED, CANCELED and every transitional or running status; false only for
	 * the four settled end or pause states listed.
	 */
	public boolean isActive() {
		return status != Status.PAUSED && status != Status.STOPPED && status != Status.FAILED && status != Status.FINISHED;
	}

	protected abstract DownloadTask newDownloadTask();

	protected void onError() {
		setStatus(Status.FAILED);
	}

	protected void onTaskCompleted() {
		setStatus(Status.FINISHED);
	}

	protected void onTaskCreated() {
		setStatus(Status.CREATED);
	}

	protected void onTaskPaused() {
		setStatus(Status.PAUSED);
	}

	protected void onTaskResumed() {
		setStatus(Status.RESUMED);
	}

	protected void onTaskStarted() {
		setStatus(Status.STARTED);
	}

	protected void onTaskStopped() {
		setStatus(Status.STOPPED);
	}

	public void pause() {
		setStatus(Status.PAUSING);
		Logger.i("mg_download", "DownloadProcessor.pause()");
		task.pause();
	}

	/**
	 * Example from a fresh processor. Call 1 finds no op while PENDING and queues CREATE. Call 2
	 * runs create(), which sets CREATING, and the same call reads the native state. Once the
	 * native task reports created, the status becomes CREATED. The next call queues START, and the
	 * call after that starts the task.
	 */
	public void process(Thread currentThread) {
		this.currentThread = currentThread;

		String threadName = currentThread.getName();
		// An op refused by its status guard below is consumed and dropped, not queued again.
		Operation op = operations.poll();
		if (op != null) {
			Logger.i("mg_download", threadName + " pending " + op + " to #" + getId() + " {" + status + "}");
			switch (op) {
			case CREATE:
				if (status == Status.PENDING) {
					Logger.i("mg_download", threadName + " creating #" + getId());
					create();
				}
				break;
			case PAUSE:
				if (status == Status.STARTED || status == Status.RESUMED) {
					Logger.i("mg_download", threadName + " pausing #" + getId());
					pause();
				}
				break;
			case RESUME:
				// A download whose task was never created has nothing to resume: PENDING creates it.
				if ((status == Status.PENDING && task != null) || status == Status.PAUSED) {
					Logger.i("mg_download", threadName + " resuming #" + getId());
					resume();
				}
				break;
			case START:
				if (status == Status.CREATED) {
					Logger.i("mg_download", threadName + " starting #" + getId());
					start();
				}
				break;
			case STOP:
				// CANCELED is accepted here, so a stop can still be sent after cancellation.
				if (status == Status.STARTED || status == Status.PAUSED || status == Status.RESUMED || status == Status.CANCELED) {
					Logger.i("mg_download", threadName + " stopping #" + getId());
					stop();
				}
				break;
			}
		}

		// PAUSED, STOPPED, CANCELED, FAILED and FINISHED have no case, so the processor idles
		// until an op is queued. PENDING and CREATED queue their next op for the following call
		// rather than acting now.
		switch (status) {
		case PENDING:
			enqueueOp(Operation.CREATE);
			break;
		case CREATING:
			processTaskNativeState();
			break;
		case CREATED:
			enqueueOp(Operation.START);
			break;
		case STARTING:
			processTaskNativeState();
			break;
		case STARTED:
			processTaskNativeState();
			break;
		case PAUSING:
			processTaskNativeState();
			break;
		case RESUMING:
			processTaskNativeState();
			break;
		case RESUMED:
			processTaskNativeState();
			break;
		case STOPPING:
			processTaskNativeState();
			break;
		}
	}

	protected void readFilesFrequentProgress() {
	}

	protected void readFilesInfrequentProgress() {
	}

	protected void readFilesMediumFrequencyProgress() {
	}

	protected void readFrequentProgress() {
	}

	protected void readInfrequentProgress() {
	}

	protected void readMediumFrequencyProgress() {
	}

	/**
	 * The else-if chains pick the coarsest matching period. Tick 0 and tick 100 run the infrequent
	 * hooks and readTaskInfo. Tick 20 runs the medium hooks, tick 10 runs the frequent hooks and
	 * readTaskInfo, and tick 3 runs nothing. The tick still advances when no level is active.
	 */
	public void readProgress() {
		if (hasProgressReadLevel(ProgressReadLevel.TASK_PROGRESS)) {
			if (progressTicks % 100 == 0) {
				readInfrequentProgress();
			} else if (progressTicks % 20 == 0) {
				readMediumFrequencyProgress();
			} else if (progressTicks % 5 == 0) {
				readFrequentProgress();
			}
		}

		if (hasProgressReadLevel(ProgressReadLevel.TASK_INFO)) {
			if (progressTicks % 10 == 0) {
				readTaskInfo();
			}
		}

		if (hasProgressReadLevel(ProgressReadLevel.TASK_FILES_PROGRESS)) {
			if (progressTicks % 100 == 0) {
				readFilesInfrequentProgress();
			} else if (progressTicks % 20 == 0) {
				readFilesMediumFrequencyProgress();
			} else if (progressTicks % 5 == 0) {
				readFilesFrequentProgress();
			}
		}

		progressTicks++;
	}

	protected void readTaskInfo() {
	}

	/**
	 * A transitional status settles only when the native state matches it. Any unrecognised native
	 * value sets FAILED.
	 */
	private void processTaskNativeState() {
		String threadName = currentThread.getName();
		int taskState = readTaskState();

		// Ticks do not advance while progress is not being read, so during CREATING or STARTING
		// the same tick value logs on every call.
		if (progressTicks % 1000 == 0)
			Logger.i("mg_download", threadName + " reading state #" + getId() + ": " + taskState);

		if (taskState == Wrapper.DLNTASKSTATECREATED()) {
			if (status == Status.CREATING) {
				onTaskCreated();
				Logger.i("mg_download", threadName + " task created #" + getId());
			}
		} else if (taskState == Wrapper.DLNTASKSTATERUNNING()) {
			if (canceled) {
				// canceled: stop a starting task once its file name is known
				if (status == Status.STARTING && !TextUtils.isEmpty(task.readTaskFileName())) {
					Logger.i("mg_download", threadName + " stopping #" + getId());
					stop();
				}
			} else {
				// normal processing
				if (status == Status.STARTING) {
					onTaskStarted();
					Logger.i("mg_download", threadName + " task started #" + getId());
				}
				if (status == Status.RESUMING) {
					onTaskResumed();
					Logger.i("mg_download", threadName + " task resumed #" + getId());
				}
				// A download that has just moved from STARTING or RESUMING reads progress in this
				// same call.
				if (status != Status.PAUSING && status != Status.STOPPING)
					readProgress();
			}
		} else if (taskState == Wrapper.DLNTASKSTATEPAUSED()) {
			if (status == Status.PAUSING) {
				onTaskPaused();
				Logger.i("mg_download", threadName + " task paused #" + getId());
			}
		} else if (taskState == Wrapper.DLNTASKSTATEFINISHED()) {
			// The native finished state covers both an explicit stop and natural completion; only
			// a STOPPING status marks it as stopped.
			if (status == Status.STOPPING) {
				onTaskStopped();
				Logger.i("mg_download", threadName + " task stopped #" + getId());
			} else {
				onTaskCompleted();
				Logger.i("mg_download", threadName + " task finished #" + getId());
			}
		} else {
			Logger.i("mg_download", threadName + " unknown task state #" + getId());
			onError();
		}
	}

	/**
	 * Narrows the native value to int for comparison with the Wrapper state constants.
	 */
	public int readTaskState() {
		return (int) task.readTaskState();
	}

	public synchronized void removeProgressReadLevels(ProgressReadLevel[] levels) {
		for (ProgressReadLevel level : levels) {
			progressLevelCounts[level.ordinal()]--;
		}
	}

	public void resume() {
		setStatus(Status.RESUMING);
		Logger.i("mg_download", "DownloadProcessor.resume()");
		task.resume();
	}

	/**
	 * Only sets the flag; the status is unchanged until processTaskNativeState acts on it.
	 */
	public void setCanceled() {
		canceled = true;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public void start() {
		setStatus(Status.STARTING);
		Logger.i("mg_download", "DownloadProcessor.start()");
		task.start();
	}

	public void stop() {
		setStatus(Status.STOPPING);
		Logger.i("mg_download", "DownloadProcessor.stop()");
		task.stop();
	}
}
