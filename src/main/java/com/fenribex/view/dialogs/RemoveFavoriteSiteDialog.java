/*
 * Confirms deleting one favorite site by id, deletes it through FavoriteSitesManager.instance,
 * then refreshes the hosting activity's favorites list so the entry disappears. The id survives
 * recreation through the "favoriteSiteId" bundle key written in setupArgs and read in onCreate.
 */
package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.favorites.FavoritesListSection;
import com.fenribex.favorites.FavoriteSitesManager;

public class RemoveFavoriteSiteDialog extends ConfirmationDialog {
	
	private Long favoriteSiteId;
	
	public RemoveFavoriteSiteDialog() {
		super(R.string.conf_remove_from_list, "");
	}
	
	@SuppressLint("ValidFragment")
	private RemoveFavoriteSiteDialog(Long favoriteSiteId, String msg) {
		super(R.string.conf_remove_from_list, msg);
		this.favoriteSiteId = favoriteSiteId;
		// Button1 becomes Cancel and button2 Delete; the public no-argument constructor leaves the
		// buttons as ConfirmationDialog sets them.
		setButton1TextResource(R.string.btn_cancel);
		setButton2TextResource(R.string.btn_delete);
	}

	public static RemoveFavoriteSiteDialog newInstance(Long favoriteSiteId, String msg) {
		return new RemoveFavoriteSiteDialog(favoriteSiteId, msg);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("favoriteSiteId")) {
				favoriteSiteId = savedInstanceState.getLong("favoriteSiteId");
			}
		}
	}

    @Override
	public boolean onPositiveResult() {
		FavoriteSitesManager.instance.delete(favoriteSiteId);
    	
    	// The host must implement TopAppSectionsSupport or the cast throws; a detached dialog gets
    	// null, which casts without error and skips the refresh.
    	TopAppSectionsSupport activity = (TopAppSectionsSupport)getActivity();
    	if (activity != null) {
    		FavoritesListSection section = activity.getFavoritesListSection();
    		if (section != null) {
    			section.refresh();
    		}
    	}
    	return true;
	}
	
	@Override
	protected void setupArgs(Bundle args) {
		super.setupArgs(args);
		if (favoriteSiteId != null) {
			args.putLong("favoriteSiteId", favoriteSiteId);
		}
	}
}
