/*
 * Runs three worker threads, each serving one slot of a three-entry pool of download processors,
 * plus a watcher thread that replaces any worker whose current processing pass has lasted over 60
 * seconds. Pause, resume and stop find a processor in the pool by type and id, set its status,
 * enqueue an operation on it and wake that slot's worker. When the processor is not in the pool,
 * resume and stop fetch one through getDownloadProcessor and put it in a free slot. A worker keeps
 * processing its slot's active processor until the status shows it finished or paused, then asks
 * getNextDownloadProcessor for a replacement, and otherwise waits for a notify. Pool access
 * synchronizes on the processors array, and each worker's wake-up flag is guarded by that worker's
 * own monitor.
 */
package com.fenribex.download;

import android.os.SystemClock;

import com.fenribex.download.DownloadProcessor.Operation;
import com.fenribex.download.DownloadProcessor.Status;
import com.fenribex.download.core.FileDownload;
import com.fenribex.download.core.TorrentDownload;
import com.fenribex.util.Logger;
import com.fenribex.util.Utils;

/**
 * Download controller class that drives the download sequence.
 * 
 * The controller is responsible for getting DownloadProcessor instances from a pool and run
 * download threads.
 */
public class DownloadController {

	/**
	 * Slot i is served only by worker thread i, and a null entry marks a free slot, so at most
	 * three processors are under thread control at once.
	 */
	DownloadProcessor[] processors = new DownloadProcessor[3];
	DownloadProcessorThread[] processorThreads = new DownloadProcessorThread[3];
	/**
	 * The watcher is started before the workers exist; it null-checks each processorThreads entry,
	 * so empty entries are skipped.
	 */
	TimeOutWatcherThread timeOutWatcher = new TimeOutWatcherThread(this);
	/**
	 * Volatile because every worker and the watcher read it as their loop condition from their own
	 * threads.
	 */
	volatile boolean running = true;

	DownloadController() {
		timeOutWatcher.start();
		for (int i = 0; i < processorThreads.length; i++) {
			DownloadProcessorThread dpt = new DownloadProcessorThread(this, i);
			processorThreads[i] = dpt;
			dpt.start();
		}
	}

	/**
	 * The next processor is fetched before the pool lock is taken; the slot's previous occupant is
	 * passed to cleanDownloadProcessor after the lock is released.
	 */
	final void checkNextDownloadProcessor(int index, boolean discard) {
		DownloadProcessor dp = getNextDownloadProcessor();
		Logger.i("mg_download", "getNextDownloadProcessor(" + index + "): " + (dp == null ? "null" : dp.getId()));
		DownloadProcessor oldDp = null;
		synchronized (processors) {
			oldDp = processors[index];
			// With no replacement and discard false, the slot keeps its current processor; a
			// paused processor stays in place this way.
			if (dp != null || discard) {
				if (dp == null) {
					processors[index] = null;
				} else if (findDownloadProcessor(dp.getType(), dp.getId()) >= 0) {
					processors[index] = null;
				} else {
					processors[index] = dp;
				}
			}
		}
		cleanDownloadProcessor(oldDp);
	}

	final void checkOtherThreadsSleep(int index) {
		synchronized (this) {
			for (int i = 0; i < processorThreads.length; i++) {
				if (i == index) {
					break;
				}
				DownloadProcessorThread dpt = processorThreads[i];
				if (dpt != null && dpt.getThreadInstance() != null
						&& dpt.getThreadInstance().getState() != Thread.State.WAITING) {
					return;
				}
			}
		}
	}

	/**
	 * @return true on success
	 */
	private boolean enqueueOp(DownloadType type, long id, Status newStatus, Operation op) {
		// The lock is held across lookup, status change, enqueue and notify, so the slot cannot be
		// refilled between finding the processor and queuing the operation. The lock order is pool
		// first, then the worker's monitor.
		synchronized (processors) {
			int pos = findDownloadProcessor(type, id);
			if (pos >= 0) {
				// queue the operation into the DP
				DownloadProcessor dp = processors[pos];
				if (dp != null) {
					// A null status leaves the current status unchanged; pause relies on this.
					if (newStatus != null) {
						dp.setStatus(newStatus);
					}
					dp.enqueueOp(op);
					notifyThread(pos); // wake up the thread
					return true;
				}
			}
		}
		// False tells resume and stop to fall back to fetching a processor and queuing it.
		return false;
	}

	/**
	 * @return position of found downloadprocessor or -1 if not found
	 */
	private int findDownloadProcessor(DownloadType type, long id) {
		// Callers hold the processors lock. The first slot matching both type and id wins.
		for (int i = 0; i < processors.length; i++) {
			DownloadProcessor dp = processors[i];
			if (dp != null) {
				if (dp.getType() == type && dp.getId() == id) {
					return i;
				}
			}
		}
		return -1;
	}

	final DownloadProcessor getActiveDpFromPool(int index) {
		DownloadProcessor dp = null;
		synchronized (processors) {
			dp = processors[index];
			// An empty slot and an inactive processor both count as no work for this slot.
			if (dp == null || !dp.isActive()) {
				dp = null;
			}
		}
		return dp;
	}

	/**
	 * Notifies given processor thread
	 */
	private void notifyThread(int index) {
		DownloadProcessorThread dpt = processorThreads[index];
		synchronized (dpt) {
			// The flag is set before notifyAll, so a worker that has not yet reached its wait
			// finds it in doWait and skips waiting.
			dpt.notified = true;
			dpt.notifyAll();
		}
	}

	/**
	 * Puts given download processor into the queue in the pool and wakes up threads
	 * 
	 * @param dp download processor instance to put into the pool
	 */
	private void queueDownloadProcessor(DownloadProcessor dp) {
		synchronized (processors) {
			// A processor already in the pool is not added again; its worker is just woken. If
			// every slot is taken, the processor is not placed and no thread is notified.
			int pos = findDownloadProcessor(dp.getType(), dp.getId());
			// if not found in the pool already...
			if (pos < 0) {
				for (int i = 0; i < processors.length; i++) {
					// find a free place in the pool...
					if (processors[i] == null) {
						// ...and put in new download processor and notify a thread
						processors[i] = dp;
						notifyThread(i);
						break;
					}
				}
			} else {
				notifyThread(pos);
			}
		}
	}

	public void addProgressReadLevels(ProgressReadLevel[] levels) {
		for (int i = 0; i < processors.length; i++) {
			// The lock is taken per slot rather than across the whole scan.
			synchronized (processors) {
				DownloadProcessor dp = processors[i];
				if (dp != null) {
					dp.addProgressReadLevels(levels);
				}
			}
		}
	}

	/**
	 * Hook called with a slot's previous occupant; empty here.
	 */
	protected void cleanDownloadProcessor(DownloadProcessor downloadProcessor) {
	}

	protected DownloadProcessor getDownloadProcessor(DownloadType type, long id) {
		// Returning null here means resume and stop can act only on processors already in the
		// pool.
		return null;
	}

	protected DownloadProcessor getNextDownloadProcessor() {
		// Returning null here means a worker's slot is filled only through queueDownloadProcessor.
		return null;
	}

	public DownloadsSnapshot getSnapshot() {
		// Sums every active slot in index order. Example: slot 0 is a file at 40 of 100 bytes with
		// speed 5, and slot 2 is a torrent at 10 of 50 with speed 3; the snapshot gets 2 active,
		// 50 downloaded, 150 total, speed 8 and top type FILE, taken from the first active slot.
		DownloadsSnapshot snapshot = new DownloadsSnapshot();
		synchronized (processors) {
			for (int i = 0; i < processors.length; i++) {
				DownloadProcessor dp = processors[i];
				if (dp != null && dp.isActive()) {
					snapshot.setActiveDownloads(snapshot.getActiveDownloads() + 1);
					if (snapshot.getTopDownloadType() == null) {
						snapshot.setTopDownloadType(dp.getType());
					}
					FileDownload fd = null;
					TorrentDownload td = null;
					switch (dp.getType()) {
					case FILE:
						fd = ((FileDownloadProcessor) dp).getFileDownloadItem().getFileDownload();
						if (fd != null) {
							snapshot.setDownloaded(snapshot.getDownloaded() + Utils.nullTo0(fd.getBytesDownloaded()));
							snapshot.setTotal(snapshot.getTotal() + Utils.nullTo0(fd.getTotalSize()));
							snapshot.setSpeed(snapshot.getSpeed() + fd.getSpeed());
						}
						break;
					case TORRENT:
						td = ((TorrentDownloadProcessor) dp).getTorrentDownloadItem().getTorrentDownload();
						if (td != null) {
							snapshot.setDownloaded(snapshot.getDownloaded() + Utils.nullTo0(td.getBytesDownloaded()));
							snapshot.setTotal(snapshot.getTotal() + Utils.nullTo0(td.getTotalSize()));
							snapshot.setSpeed(snapshot.getSpeed() + td.getSpeed());
						}
						break;
					}

				}
			}
		}
		return snapshot;
	}

	/**
	 * For wakeup purposes
	 */
	public void notifyThreads() {
		for (int i = 0; i < processorThreads.length; i++) {
			notifyThread(i);
		}
	}

	public void pause(DownloadType downloadType, long id) {
		// If the download is not in the pool, nothing happens.
		enqueueOp(downloadType, id, null, Operation.PAUSE);
	}

	public void removeProgressReadLevels(ProgressReadLevel[] levels) {
		for (int i = 0; i < processors.length; i++) {
			synchronized (processors) {
				DownloadProcessor dp = processors[i];
				if (dp != null) {
					dp.removeProgressReadLevels(levels);
				}
			}
		}
	}

	public void resume(DownloadItem dn) {
		// Only paused items are resumed. The item is set ready first, and a pooled processor gets
		// the PENDING status along with the RESUME operation.
		if (dn.isPaused()) {
			dn.setReady();
			boolean success = enqueueOp(dn.getType(), dn.getItemId(), Status.PENDING, Operation.RESUME);
			if (!success) {
				// check if processor instance exists
				DownloadProcessor dp = getDownloadProcessor(dn.getType(), dn.getItemId());
				if (dp != null) {
					// ready to run, put under download thread control
					queueDownloadProcessor(dp);
				}
			}
		}
	}

	public void stop(DownloadItem dn) {
		// can get canceled if in one of these statuses
		if (dn.isQueued() || dn.isReady() || dn.isCreated() || dn.isRunning() || dn.isPaused()) {
			// The item is marked cancelled before the processor is reached, whichever path
			// follows.
			dn.setCancelled();
			// first try stopping in the current thread and queue only if not found in the running
			// pool
			boolean success = enqueueOp(dn.getType(), dn.getItemId(), Status.CANCELED, Operation.STOP);
			if (!success) {
				dn.setReady(); // after canceled its state changes to ready
				// check if processor instance exists
				DownloadProcessor dp = getDownloadProcessor(dn.getType(), dn.getItemId());
				if (dp != null) {
					// A processor outside the pool is marked canceled and then queued, so a worker
					// runs it and carries out the cancellation.
					dp.setCanceled();
					queueDownloadProcessor(dp);
				}
			}
		}
	}

	/**
	 * Worker that owns slot index of the pool. lastActivityTime holds the uptime at the start of a
	 * processing pass and -1 otherwise; the watcher reads it to detect a stuck pass. killed is set
	 * by the watcher, and notified is read and written only under this object's monitor.
	 */
	static class DownloadProcessorThread implements Runnable {

		private Thread thread;
		private DownloadController controller;
		private int index;
		private String threadName;
		private volatile long lastActivityTime;
		private volatile boolean killed;
		private boolean notified;

		public DownloadProcessorThread(DownloadController controller, int index) {
			this.controller = controller;
			this.index = index;
		}

		private void doTimedWait() {
			synchronized (this) {
				try {
					// The 100 ms pause between passes ends early on notifyThread. notified is not
					// cleared here, so a wake-up absorbed by this wait still lets the next doWait
					// return at once.
					wait(100);
				} catch (InterruptedException e) {
				}
			}
		}

		private void doWait() {
			controller.checkOtherThreadsSleep(index);
			Logger.i("mg_download", threadName + " waiting");
			// A wake-up that came after the look for work is not lost: the worker then looks again.
			synchronized (this) {
				try {
					if (!notified) {
						wait();
					}
				} catch (InterruptedException e) {
				}
				// Cleared after both a notify and an interrupt, so one wake-up releases one wait.
				notified = false;
			}
		}

		private boolean isActiveDownloadProcessor() {
			// Lets the controller refill the slot first, without discarding the current occupant,
			// then reports whether the slot holds an active processor.
			controller.checkNextDownloadProcessor(index, false);
			return (controller.getActiveDpFromPool(index) != null);
		}

		private Boolean loop(DownloadProcessor dp) {
			// TRUE for stopped, finished or failed, which makes the slot discard the processor;
			// FALSE for paused, which keeps it unless a replacement arrives; null for any other
			// status, which means run another pass after a short wait.
			Boolean finished = null;
			try {
				dp.process(thread);

			} catch (Throwable tr) {
				// A throwing pass is logged and reported through onError, and the status is still
				// read in finally.
				Logger.e("mg_download", tr.getMessage(), tr);
				dp.onError();
			} finally {
				Status status = dp.getStatus();
				if (status == Status.STOPPED || status == Status.FINISHED || status == Status.FAILED) {
					finished = true;
				}
				if (status == Status.PAUSED) {
					finished = false;
				}
			}
			return finished;
		}

		private void wakeUpWatcherThread() {
			if (controller.timeOutWatcher != null) {
				// The watcher may be in an untimed wait because every worker was waiting, and this
				// notify restarts its timeout checks. Calling notify requires holding the
				// watcher's monitor.
				synchronized (controller.timeOutWatcher) {
					controller.timeOutWatcher.notify();
				}
			}
		}

		public Thread getThreadInstance() {
			return thread;
		}

		public void interrupt() {
			if (thread != null) {
				thread.interrupt();
			}
		}

		public boolean isTimedOut() {
			// Example: started at 1000, now 62001, so 61001 ms has passed and the result is true.
			// The idle value -1 never times out.
			if (lastActivityTime > 0 && SystemClock.uptimeMillis() - lastActivityTime > 60000L) {
				Logger.i("mg_download", threadName + " timed out (since " + lastActivityTime + ")");
				return true;
			}
			return false;
		}

		public void kill() {
			// Volatile, so the worker's loops see it.
			killed = true;
		}

		@Override
		public void run() {
			thread = Thread.currentThread();
			thread.setPriority(Thread.MIN_PRIORITY + 1);
			Logger.i("mg_download", threadName + " thread started");
			while (controller.running && !killed) {
				// clear times
				lastActivityTime = -1;
				// Checked first without the pool lock, then read again under it, since the slot
				// can change in between.
				if (!killed && controller.getActiveDpFromPool(index) != null) {
					DownloadProcessor dp = null;
					synchronized (controller.processors) {
						dp = controller.getActiveDpFromPool(index);
					}
					if (dp != null) {
						wakeUpWatcherThread();
						// this should run until all queue is empty
						while (!killed) {
							lastActivityTime = SystemClock.uptimeMillis();
							Boolean finished = loop(dp);
							if (finished != null) {
								lastActivityTime = -1;
								// finished is passed as discard: a finished processor is dropped
								// from the slot, while a paused one stays unless a replacement is
								// found.
								controller.checkNextDownloadProcessor(index, finished);
								break;
							}
							lastActivityTime = -1;
							if (!killed) {
								doTimedWait();
							}
						}
					}
				}
				if (!killed && !isActiveDownloadProcessor()) {
					doWait();
				}
			}
		}

		public void start() {
			// The name is set before the thread starts, because run logs it.
			threadName = "DownloadProcessorThread" + index;
			new Thread(this, threadName).start();
		}
	}

	static class TimeOutWatcherThread implements Runnable {

		private DownloadController controller;

		TimeOutWatcherThread(DownloadController controller) {
			this.controller = controller;
		}

		@Override
		public void run() {
			// Any worker not in WAITING counts as activity, including one in doTimedWait's timed
			// wait.
			while (controller.running) {
				boolean activity = false;
				synchronized (this) {
					for (int i = 0; i < controller.processorThreads.length; i++) {
						DownloadProcessorThread dpt = controller.processorThreads[i];
						if (dpt != null && dpt.getThreadInstance() != null) {
							if (dpt.getThreadInstance().getState() != Thread.State.WAITING) {
								activity = true;
								break;
							}
						}
					}
				}
				if (activity) {
					StackTraceElement[] st = null;
					for (int i = 0; i < controller.processorThreads.length; i++) {
						DownloadProcessorThread dpt = controller.processorThreads[i];
						if (dpt != null) {
							if (dpt.isTimedOut()) {
								st = dpt.getThreadInstance().getStackTrace();
								Logger.i("mg_download", Logger.toString(st));
								// The replaced worker leaves its loops once control returns to it
								// and it sees killed; the new worker at the same index serves the
								// same slot.
								dpt.kill();
								dpt.interrupt();
								Utils.sleep(100);
								if (controller.running) {
									controller.processorThreads[i] = new DownloadProcessorThread(controller, i);
									controller.processorThreads[i].start();
								}
							}
						}
					}
				}
				if (activity) {
					synchronized (this) {
						try {
							// While workers are busy, timeouts are checked again every second.
							wait(1000L);
						} catch (InterruptedException e) {
						}
					}
				} else {
					synchronized (this) {
						try {
							// With every worker idle, this waits until a worker's
							// wakeUpWatcherThread notify.
							wait();
						} catch (InterruptedException e) {
						}
					}
				}
			}
		}

		public void start() {
			new Thread(this, "TimeOutWatcherThread").start();
		}
	}
}
