/*
 * Decides when to show the rate-this-app dialog by counting completed downloads and opened items
 * per download type, and by checking the offer limits that RateThisAppDialog keeps in preferences.
 * start() must run first: it sets active from canOffer and, only when offers are allowed,
 * registers a download listener that counts completed FILE and TORRENT items in memory and in
 * persisted counters. checkAndShow shows the dialog once the given type has at least one completed
 * download and one open since start. The shared INSTANCE holds all counts, and increments
 * synchronize on it.
 */
package com.fenribex.ratings;

import android.content.Context;
import android.text.format.DateUtils;

import com.fenribex.download.DownloadFacade;
import com.fenribex.download.DownloadItem;
import com.fenribex.download.DownloadType;
import com.fenribex.util.PreferencesUtils;

import java.util.Date;

public class RateAppEventListener {

	public static final RateAppEventListener INSTANCE = new RateAppEventListener();

	/**
	 * These counts cover only the current process since start(); the preference counters written
	 * by the listener persist across runs.
	 */
	volatile int fileDownloadCount;

	volatile int torrentDownloadCount;

	private volatile int fileOpenCount;

	private volatile int torrentOpenCount;

	/**
	 * Stays false until start() finds an offer allowed. While it is false, the notify methods and
	 * checkAndShow do nothing, and check() can switch it back to false.
	 */
	private boolean active = false;

	/**
	 * Allows an offer only while the user has not opted out, fewer than 2 offers have been made,
	 * and the last offer is more than a day (24 hours) old or has never happened.
	 */
	private boolean canOffer(final Context context) {
		boolean result = false;
		if (RateThisAppDialog.canOffer(context)) {
			if (RateThisAppDialog.getNumberOfOffers(context) < 2) {
				final Date lastOfferTime = RateThisAppDialog
						.getLastOfferTime(context);
				// Math.abs measures distance in either direction, so a stored time two days in the
				// future, for example after a clock change, still passes.
				if ((lastOfferTime == null)
						|| (Math.abs(new Date().getTime()
								- lastOfferTime.getTime()) > DateUtils.DAY_IN_MILLIS)) {
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * 
	 * Can the download manager offer RTA now?
	 * 
	 * @param context
	 * @return true if the user should be offered to rate the app, false
	 *         otherwise
	 */
	private boolean check(final Context context, final DownloadType type) {
		boolean result = false;
		if (active) {
			// Re-reads the limits on every check; once they fail, the listener stays inactive
			// until start() is called again.
			active = canOffer(context);
			// Each pair of conditions binds only its own type. For FILE, both file counts must be
			// above zero, and for TORRENT both torrent counts. Any other type passes with the
			// counts ignored.
			if (active
					&& ((type != DownloadType.FILE) || (fileDownloadCount > 0))
					&& ((type != DownloadType.TORRENT) || (torrentDownloadCount > 0))
					&& ((type != DownloadType.FILE) || (fileOpenCount > 0))
					&& ((type != DownloadType.TORRENT) || (torrentOpenCount > 0))) {
				result = true;
			}
		}
		return result;
	}

	public void checkAndShow(final Context context, final DownloadType type) {
		// Testing active first skips check() and its preference reads while inactive.
		if (active && check(context, type)) {
			RateThisAppDialog.showRateDialog(context);
		}
	}

	public void notifyFileOpened() {
		// Opens before start() or while inactive are not counted.
		if (active) {
			synchronized (RateAppEventListener.this) {
				fileOpenCount++;
			}
		}
	}

	public void notifyTorrentOpened() {
		if (active) {
			synchronized (RateAppEventListener.this) {
				torrentOpenCount++;
			}
		}
	}

	public void start(final Context context) {
		active = canOffer(context);
		if (active) {
			DownloadFacade
					.addDownloadListener(new DownloadFacade.DownloadListenerImpl(
							getClass().getName()) {
						@Override
						public void onItemStateChanged(final DownloadType type,
								final DownloadItem item) {
							// Only states where the item is completed are counted. If the listener
							// is told again about an item that is still completed, it is counted
							// again.
							if (item.isCompleted()) {
								switch (type) {
								case FILE:
									synchronized (RateAppEventListener.this) {
										fileDownloadCount++;
										// The preference read, increment and write sit inside the
										// instance lock, so two completions on different threads
										// cannot both read the same old value.
										final int fileCount = PreferencesUtils
												.getInt(context,
														"file_download_counter",
														0);
										PreferencesUtils.putInt(context,
												"file_download_counter",
												fileCount + 1);
									}
									break;
								case TORRENT:
									synchronized (RateAppEventListener.this) {
										torrentDownloadCount++;
										final int torrentCount = PreferencesUtils
												.getInt(context,
														"torrent_download_counter",
														0);
										PreferencesUtils.putInt(
												context,
												"torrent_download_counter",
												torrentCount + 1);
									}
									break;
								default:
									break;
								}
							}
						}
					});
		}
	}

}
