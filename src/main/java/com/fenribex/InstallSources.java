/*
 * Holds one shared list of source domains loaded from source-hosts.txt and tests whether a
 * referrer URL's host belongs to one of them. load fills the list, which matches and getAll then
 * read.
 */
package com.fenribex;

import android.content.Context;

import com.fenribex.util.FileLinesCollectionSettings;
import com.fenribex.util.Logger;
import com.fenribex.util.WebUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

public class InstallSources {

	public static final InstallSources instance = new InstallSources();

	private FileLinesCollectionSettings sourceDomains = new FileLinesCollectionSettings("Source domains list", "source-hosts.txt");

	private InstallSources() {
	}

	public Set<String> getAll() {
		return sourceDomains.getRecords();
	}

	public void load(Context ctx) {
		sourceDomains.loadSync(ctx);
	}

	public boolean matches(String referrer) {
		try {
			URL url = new URL(referrer);
			String refHost = url.getHost();
			if (refHost != null) {
				String domain = WebUtils.getDomain(refHost);
				if (sourceDomains.contains(domain)) {
					return true;
				}
				else {
					Set<String> bases = sourceDomains.getRecords();
					for (String base : bases) {
						// The leading dot means sub.example.com matches example.com, but
						// badexample.com does not.
						if (domain.endsWith("." + base)) {
							return true;
						}
					}
                }
			}
		}
		catch (MalformedURLException e) {
			// A malformed referrer is logged and counts as no match.
			Logger.e("mg", "Invalid URL: " + referrer, e);
		}
		return false;
	}

}
