package com.fenribex.common.link;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.fenribex.util.Logger;
import com.fenribex.util.WebUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a HEAD request for the URL given as the first parameter, with Basic credentials when a user
 * name and password follow it, and returns a file name from
 * Content-Disposition, or null; mime type, disposition and length are left in fields for
 * onPostExecute.
 */
public class HttpHeadTask extends AsyncTask<String, Void, String> {

	protected String url;
	protected String mimeType;
	protected String contentDisposition;
	protected long contentLength;

	@Override
	protected String doInBackground(String... params) {
		this.url = params[0];
		HttpURLConnection connection = null;
		try {
			URL u = new URL(this.url);
			connection = (HttpURLConnection) u.openConnection();
			connection.setRequestMethod("HEAD");
			connection.setRequestProperty("Accept-Charset", "UTF-8");

			String cookieStr = WebUtils.getCookies(url);
			if (!TextUtils.isEmpty(cookieStr)) {
				connection.setRequestProperty("Cookie", cookieStr);
			}
			if (params.length > 2 && params[1] != null) {
				connection.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(
						(params[1] + ":" + params[2]).getBytes("UTF-8"), Base64.NO_WRAP));
			}
			// Redirects are followed, so the headers describe the file the link leads to.
			connection.setInstanceFollowRedirects(true);
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(5000);
			connection.connect();
			String enc = null;
			String type = connection.getHeaderField("Content-Type");
			if (type != null) {
				// Spaces are stripped so "text/html; charset=UTF-8" splits into "text/html" and
				// "charset=UTF-8"; the first part becomes the mime type.
				String parts[] = type.replace(" ", "").split(";");
				mimeType = parts[0];
				for (String part : parts) {
					if (part.startsWith("charset=")) {
						String[] kv = part.split("=", 2);
						enc = kv[1];
						break;
					}
				}
			}
			String len = connection.getHeaderField("Content-Length");
			// -1 marks an unknown length; a non-numeric value throws, is logged, and the task
			// returns null.
			contentLength = TextUtils.isEmpty(len) ? -1 : Long.parseLong(len);

			contentDisposition = connection.getHeaderField("Content-Disposition");
			return WebUtils.getFileNameFromHeader(contentDisposition, enc);
		} catch (Exception e) {
			Logger.e("mg", e.getMessage(), e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return null;
	}
}
