/*
 * Wraps a torrent task built from a .torrent file path under the "torrent_file" option, or from a
 * URL or magnet under an option the caller names, with no file name. Task info is read through a
 * snapshot handle: the file count first, then names and sizes, or per-file progress. These go into
 * shared buffers from Buffers and are copied into the records. Every read checks isError and logs
 * on failure, leaving the records as they were.
 */
package com.fenribex.download;

import com.fenribex.download.core.TorrentDownload;
import com.fenribex.download.core.TorrentFileDownload;
import com.fenribex.jni.Buffers;
import com.fenribex.jni.IntRef;
import com.fenribex.util.Logger;
import com.fenribex.util.Utils;

public class TorrentDownloadTask extends DownloadTask {

	public TorrentDownloadTask(String filePath, String downloadPath) {
		this("torrent_file", filePath, downloadPath);
	}

	public TorrentDownloadTask(String urlOption, String url, String downloadPath) {
		// Torrent tasks pass a null file name.
		super(urlOption, url, downloadPath, null);
	}

	private void readFilesNames(long snapshot, TorrentFileDownload[] fileDownloads) {
		int fileIndex = 0;
		int bufferPosition = 0;
		// The shared byte buffer holds one block per file, and the read reports the block length
		// in nameLength.
		byte[] namesBuffer = Buffers.getInstance().getByteArrayBuffer();
		IntRef nameLength = new IntRef();
		long result = readTorrentFilesNames(snapshot, namesBuffer, nameLength);
		if (!isError(result)) {
			// Names are read as consecutive blocks of nameLength bytes each. For example, a length
			// of 64 puts file 2's name at offset 128. Only whole blocks inside the buffer are read.
			while ((fileIndex < fileDownloads.length) && (bufferPosition + nameLength.getValue() <= namesBuffer.length)) {
				String fileName = Utils.getStringFromBytesBuffer(namesBuffer, bufferPosition, nameLength.getValue());
				fileDownloads[fileIndex].setFileName(fileName);
				// If the buffer holds fewer whole blocks than there are files, the remaining files
				// get no name.
				bufferPosition += nameLength.getValue();
				fileIndex++;
			}
		} else {
			Logger.e("mg_wrapper", "Cannot read torrent files names");
		}
	}

	private void readFilesSizes(long snapshot, TorrentFileDownload[] fileDownloads) {
		int fileIndex = 0;
		long[] sizesBuffer = Buffers.getInstance().getLongArrayBuffer();
		// Zeroes one slot per file before the read, so any slot the read leaves unset gives 0; the
		// shared buffer needs at least one slot per file.
		for (int i = 0; i < fileDownloads.length; i++) {
			sizesBuffer[i] = 0;
		}
		long result = readTorrentFilesSizes(snapshot, sizesBuffer);
		if (!isError(result)) {
			while (fileIndex < fileDownloads.length) {
				fileDownloads[fileIndex].setSize(sizesBuffer[fileIndex]);
				fileIndex++;
			}
		} else {
			Logger.e("mg_wrapper", "Cannot read torrent files sizes");
		}
	}
	
	private void readSeedsAndPeers(TorrentDownload torrentDownload) {
		long[] countsBuffer = Buffers.getInstance().getLongArrayBuffer();
		countsBuffer[0] = 0; //Seeds
		countsBuffer[1] = 0; //Peers
		// Slot 0 holds seeds and slot 1 holds peers; on error the record keeps its previous
		// counts.
		long result = readTorrentSeedsPeers(countsBuffer);
		if (!isError(result)) {
			torrentDownload.setSeeds(countsBuffer[0]);
			torrentDownload.setPeers(countsBuffer[1]);
		} else {
			Logger.e("mg_wrapper", "Cannot read seeds and peers count");
		}
	}

	private void readTorrentFilesProgress(long snapshot, TorrentFileDownload[] fileDownloads) {
		int fileIndex = 0;
		long[] progressBuffer = Buffers.getInstance().getLongArrayBuffer();
		for (int i = 0; i < fileDownloads.length; i++) {
			progressBuffer[i] = 0;
		}
		long result = readTorrentFilesProgress(snapshot, progressBuffer);
		if (!isError(result)) {
			while (fileIndex < fileDownloads.length) {
				fileDownloads[fileIndex].setBytesDownloaded(progressBuffer[fileIndex]);
				fileIndex++;
			}
		} else {
			Logger.e("mg_wrapper", "Cannot read torrent files progress");
		}
	}

	@Override
	public DownloadType getType() {
		return DownloadType.TORRENT;
	}

	public void readProgress(TorrentDownload torrentDownload, boolean loadSpeed, boolean copyDetails) {
		// The record is copied before the new values are read; seeds and peers are read whatever
		// the flags are.
		torrentDownload.copy(loadSpeed, copyDetails);
    	readTaskProgress(torrentDownload, loadSpeed);
    	readSeedsAndPeers(torrentDownload);
	}

	public TorrentFileDownload[] readTorrentFiles() {
		TorrentFileDownload[] torrentFiles = null;
		// The snapshot handle is used for the count and for the name and size reads below.
		long snapshot = readTaskInfoSnapshot();
		if (!isError(snapshot)) {
			long filesCount = readTaskInfoItemsCount(snapshot);
			// An error, or a count of zero, returns null, so callers see no file list.
			if ((!isError(filesCount)) && (filesCount > 0)) {
				torrentFiles = new TorrentFileDownload[(int)filesCount];
				for (int i = 0; i < torrentFiles.length; i++) {
					torrentFiles[i] = new TorrentFileDownload();
				}
				// Names and sizes are read from the same snapshot, filling the records made above.
				readFilesNames(snapshot, torrentFiles);
				readFilesSizes(snapshot, torrentFiles);
			} else {
				Logger.e("mg_wrapper", "Cannot get torrent info items count");
			}
		} else {
			Logger.e("mg_wrapper", "Cannot get torrent snapshot");
		}
		return torrentFiles;
	}

	public void readTorrentProgress(TorrentDownload torrentDownload, TorrentFileDownload[] torrentFiles) {
		// Always a detailed read, with speed and details, before the per-file progress.
		readProgress(torrentDownload, true, true);
		long snapshot = readTaskInfoSnapshot();
		if (!isError(snapshot)) {
			long filesCount = readTaskInfoItemsCount(snapshot);
			// The count is only checked for an error; the loop bounds come from
			// torrentFiles.length.
			if (!isError(filesCount)) {
				readTorrentFilesProgress(snapshot, torrentFiles);
			} else {
				Logger.e("mg_wrapper", "Cannot read torrent progress");
			}
		} else {
			Logger.e("mg_wrapper", "Cannot read torrent progress");
		}
	}
	
}
