package com.fenribex.gtm;

import android.content.Context;

import com.google.android.gms.tagmanager.ContainerHolder.ContainerAvailableListener;
import com.devandro.free.downloadmanager.R;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.fenribex.util.Logger;

import java.util.concurrent.TimeUnit;

public class GtmManager {
	/**
	 * Static, so shared by all instances; null until the first result arrives, so refresh does
	 * nothing before then.
	 */
	static ContainerHolder container;

	public GtmManager(Context context, ContainerAvailableListener callback) {
		initialize(context, callback);
	}
	
	private void initialize(Context context, ContainerAvailableListener callback) {
		// Requests the container, falling back to the bundled default one.
	    // The onResult method will be called as soon as one of the following
	    // happens:
	    //     1. A saved container is loaded.
	    //     2. If there is no saved container, a network container is loaded.
	    //     3. The 3-second timeout occurs.
	    TagManager.getInstance(context)
	            .loadContainerPreferNonDefault("GTM-TQGJQG", R.raw.gtm_default_container)
	            .setResultCallback(new GtmResultCallback(callback), 3, TimeUnit.SECONDS);
	}
	
	public void refresh() {
		if (container != null) {
			container.refresh();
		}
	}

	private class GtmResultCallback implements ResultCallback {
		private ContainerAvailableListener listener;
		
		public GtmResultCallback(ContainerAvailableListener callback) {
			listener = callback;
		}

		/**
		 * Every result is cast to ContainerHolder; a result of another type throws
		 * ClassCastException.
		 */
		public void onResult(Result r) {
			onResult((ContainerHolder) r);
		}
		
		/**
		 * The container is stored even when the check fails; the listener is attached only on
		 * success.
		 */
		public void onResult(ContainerHolder gtmContainer) {
        	container = gtmContainer;
		Logger.i("mg", "GTM loading onResult(): " + gtmContainer.getStatus());
		if (!gtmContainer.getStatus().isSuccess()) {
			Logger.e("mg", "Failure loading GTM container");
		} else {
			// Inform the container which callback to use.
			gtmContainer.setContainerAvailableListener(listener);
		}
        }
    }
}
