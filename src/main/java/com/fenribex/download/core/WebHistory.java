/*
 * Adds display helpers to a persisted browsing-history entity: for predefined sites, the wide
 * thumbnail path picks a button image and a padding amount.
 */
package com.fenribex.download.core;

import com.fenribex.dao.WebHistoryEntity;

public class WebHistory extends WebHistoryEntity {

    /**
     * Gives 10 for the music and video thumbnails, 0 for the app thumbnail, and 1 otherwise,
     * including every site that isn't predefined.
     */
    public int getThumbnailButtonPadding() {
        int dpsAmount = 1;
        if (isPredefinedSite()) {
            if ("thumbnails/music.png".equals(getThumbWide())) {
                dpsAmount = 10;
            } else if ("thumbnails/app.png".equals(getThumbWide())) {
                dpsAmount = 0;
            } else if ("thumbnails/video.png".equals(getThumbWide())) {
                dpsAmount = 10;
            }
        }
        return dpsAmount;
    }

    /**
     * Returns null when no button image applies: for a site that isn't predefined, or a predefined
     * one with another thumbnail.
     */
    public String getThumbnailButtonUrl() {
        if (isPredefinedSite()) {
            if ("thumbnails/music.png".equals(getThumbWide())) {
                return "thumbnails/music_button.png";
            } else if ("thumbnails/app.png".equals(getThumbWide())) {
                return "thumbnails/app_button.png";
            } else if ("thumbnails/video.png".equals(getThumbWide())) {
                return "thumbnails/video_button.png";
            }
        }
        return null;
    }

    /**
     * A null predefined flag counts as false, so the Boolean is never unboxed while null.
     */
    public boolean isPredefinedSite() {
        return getPredefined() != null && getPredefined();
    }

    @Override
    public String toString() {
        return "WebHistory [getId()=" + getId() + ", getUrl()=" + getUrl() + ", getPredefined()=" + getPredefined() + ", getAdded()=" + getAdded()
                + ", getVisitCounter()=" + getVisitCounter() + ", getThumbWide()=" + getThumbWide() + ", getThumbNarrow()=" + getThumbNarrow() + "]";
    }

}
