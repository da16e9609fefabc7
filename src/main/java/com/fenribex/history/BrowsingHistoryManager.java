/*
 * Singleton front for browsing-history records that delegates storage to DbHelper. It keeps each
 * record's favicon as a JPEG thumbnail file and stores that file's path on the record. Writes that
 * carry a favicon first obtain a saved entity, because its id names the file. They then write the
 * bitmap and update the row again so the path is stored.
 */
package com.fenribex.history;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fenribex.dao.BrowsingHistoryEntity;
import com.fenribex.db.DbHelper;
import com.fenribex.util.FileUtils;
import com.fenribex.util.IOUtils;
import com.fenribex.util.Logger;

import java.io.File;
import java.util.Date;
import java.util.List;

public class BrowsingHistoryManager {
	public static final BrowsingHistoryManager instance = new BrowsingHistoryManager();
	
	private void removeFavIcon(BrowsingHistoryEntity entity) {
		// A null or empty path means no favicon was saved; a missing file is skipped, and the
		// result of delete is ignored.
		if (!TextUtils.isEmpty(entity.getFavIcon())) { 
			File f = new File(entity.getFavIcon());
			if (f.exists()) {
				f.delete();
			}
		}
	}
	
	private void setFavIcon(BrowsingHistoryEntity entity, Bitmap favIcon) {
		if (favIcon != null) {
			// The first name argument is thumb_bh plus the id, for example thumb_bh7 for id 7. The
			// path is set on the entity only when the JPEG write reports success.
			File f = FileUtils.getOrCreateThumbnailFile("thumb_bh" + entity.getId(), "favIcon", "jpg");
			if (f != null && IOUtils.saveBitmapAsJPEG(f, favIcon)) {
				Logger.i("mg", "Saved favIcon to " + f.getAbsolutePath());
				entity.setFavIcon(f.getAbsolutePath());
			}
		}
	}
	
	public void clearHistory() {
		DbHelper.getInstance().deleteAllBrowsingHistory();
	}

	public void delete(BrowsingHistoryEntity entity) {
		if (entity != null) {
			// The row goes first and the icon file after, so the file is removed even if its
			// delete fails quietly.
			DbHelper.getInstance().deleteBrowsingHistory(entity);
			Logger.i("mg", "Deleted browsing history: " + entity.getId());

			removeFavIcon(entity);
		}
	}

	public List find(String query) {
		return DbHelper.getInstance().find(query, 10);
	}

	public long getBrowsingHistoryCount() {
		return DbHelper.getInstance().getBrowsingHistoryCount();
	}

	public BrowsingHistoryEntity getFirstBrowsingHistory() {
		return DbHelper.getInstance().getFirstBrowsingHistory();
	}
	
	public List getFullBrowsingHistory() {
		return DbHelper.getInstance().getFullBrowsingHistory();
	}

	public BrowsingHistoryEntity getLastBrowsingHistory() {
		return DbHelper.getInstance().getLastBrowsingHistory();
	}

	public List getLastBrowsingHistory(Date startDate, Date endDate) {
		return DbHelper.getInstance().getBrowsingHistory(startDate, endDate);
	}

	/**
	 * This setter and the two below do nothing for a url with no stored record; they never create
	 * one.
	 */
	public void setDescription(String url, String description) {
		BrowsingHistoryEntity entity = DbHelper.getInstance().getBrowsingHistory(url);
		if (entity != null) {
			entity.setDescription(description);
			DbHelper.getInstance().updateBrowsingHistory(entity);
		}
	}

	public void setFavIcon(String url, Bitmap favIcon) {
		BrowsingHistoryEntity entity = DbHelper.getInstance().getBrowsingHistory(url);
		if (entity != null) {
			setFavIcon(entity, favIcon);
			DbHelper.getInstance().updateBrowsingHistory(entity);
		}
	}
	
	public void setTitle(String url, String title) {
		BrowsingHistoryEntity entity = DbHelper.getInstance().getBrowsingHistory(url);
		if (entity != null) {
			entity.setTitle(title);
			DbHelper.getInstance().updateBrowsingHistory(entity);
		}
	}

	public void trackVisited(String url, String title, String description, Bitmap favIcon) {
		BrowsingHistoryEntity entity = DbHelper.getInstance().saveBrowsingHistory(url, title, description);
		Logger.i("mg", "Saved new browser history: " + url);

		// The favicon is handled after the save so that the entity id exists to name its file. The
		// update that follows stores the path, or re-saves unchanged if no icon was written.
		setFavIcon(entity, favIcon);
		DbHelper.getInstance().updateBrowsingHistory(entity);
	}
}
