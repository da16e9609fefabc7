package com.fenribex.gtm;

import android.content.Context;

import com.google.android.gms.d.m;
import com.devandro.free.downloadmanager.R;
import com.google.android.gms.common.api.n;
import com.google.android.gms.common.api.o;
import com.google.android.gms.d.d;
import com.google.android.gms.d.l;
import com.fenribex.util.Logger;

import java.util.concurrent.TimeUnit;

public class GtmManager {
	/**
	 * Static, so shared by all instances; null until the first result arrives, so refresh does
	 * nothing before then.
	 */
	static d container;

	public GtmManager(Context context, m callback) {
		initialize(context, callback);
	}
	
	private void initialize(Context context, m callback) {
		// Requests the container, falling back to the bundled default one.
	    // The onResult method will be called as soon as one of the following
	    // happens:
	    //     1. A saved container is loaded.
	    //     2. If there is no saved container, a network container is loaded.
	    //     3. The 3-second timeout occurs.
	    l.a(context)
	            .a("GTM-TQGJQG", R.raw.gtm_default_container)
	            .a(new GtmResultCallback(callback), 3, TimeUnit.SECONDS);
	}
	
	public void refresh() {
		if (container != null) {
			container.c();
		}
	}

	private class GtmResultCallback implements o {
		private m listener;
		
		public GtmResultCallback(m callback) {
			listener = callback;
		}

		/**
		 * Every result is cast to d; a result of another type throws ClassCastException.
		 */
		public void onResult(n r) {
			onResult((d) r);
		}
		
		/**
		 * The container is stored even when the check fails; the listener is attached only on
		 * success.
		 */
		public void onResult(d gtmContainer) {
        	container = gtmContainer;
		Logger.i("mg", "GTM loading onResult(): " + gtmContainer.b());
		if (!gtmContainer.b().e()) {
			Logger.e("mg", "Failure loading GTM container");
		} else {
			// Inform the container which callback to use.
			gtmContainer.a(listener);
		}
        }
    }
}
