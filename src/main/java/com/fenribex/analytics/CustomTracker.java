/*
 * Sends statistics requests on background tasks: a POST with one form field for a download's host
 * or extension, and a GET when the app starts. POST outcomes feed a failure counter kept in
 * preferences. A 200 response resets it to 0, while any other code or an IO error adds one. The
 * two download methods stop posting once the counter exceeds 5. The start GET neither checks nor
 * updates that counter.
 */
package com.fenribex.analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.fenribex.util.Logger;
import com.fenribex.util.PreferencesUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Locale;

public class CustomTracker {

	/**
	 * Set to true by the static block, so each track method always passes this check.
	 */
	private static final boolean enabled;

	static {
		enabled = true;
	}
	

	
	static class HttpGetTask extends AsyncTask<String, Void, Void> {


		
		/**
		 * Expects the URL in params[0]; the response code is only logged, and an IO failure is
		 * logged and swallowed.
		 */
		@Override
		protected Void doInBackground(String... params) {
			
				try {
					String requestUrl = params[0];
					URL obj = new URL(requestUrl);
					
					HttpURLConnection con = (HttpURLConnection) obj.openConnection();

					con.setDoOutput(false);
					// Redirects are not followed, so a 3xx reply ends the request with that code.
					con.setInstanceFollowRedirects(false);
					con.setConnectTimeout(5000);
					con.setReadTimeout(5000);					
					con.setRequestMethod("GET");
					con.setRequestProperty("Content-Type", "text/html");
					con.setRequestProperty("charset", "utf-8");
					con.setUseCaches(false);
					
					// getResponseCode connects and sends the request if that has not happened yet;
					// no body is read.
					int responseCode = con.getResponseCode();
					Logger.i("mg", "Sent GET request: "  + responseCode);
					con.disconnect();
					
				} catch (IOException ex) {
					Logger.e("mg", "Cannot send GET request",  ex);
				}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}
	
	
	static class HttpPostTask extends AsyncTask<String, Void, Void> {

		private Context context;
		
		public HttpPostTask(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected Void doInBackground(String... params) {
			// Expects params[0] as URL, params[1] as field name and params[2] as value; the value
			// is URL-encoded, e.g. name h and value "a b" give the body h=a+b.
			boolean success = false;
			HttpURLConnection con = null;
			try {
				String requestUrl = params[0];
				String urlParameters = params[1] + "=" + URLEncoder.encode(String.valueOf(params[2]), "UTF-8");

				byte[] postData = urlParameters.getBytes(Charset.forName("UTF-8"));
				int postDataLength = postData.length;
				
				URL obj = new URL(requestUrl);
				
				con = (HttpURLConnection) obj.openConnection();

				con.setDoOutput(true);
				con.setInstanceFollowRedirects(false);
				con.setConnectTimeout(5000);
				con.setReadTimeout(5000);					
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				con.setRequestProperty("charset", "utf-8");
				// Must be the byte length of the UTF-8 body, which can exceed its character count.
				con.setRequestProperty("Content-Length", Integer.toString(postDataLength ));
				con.setUseCaches(false);

				
				
				// Send post request
				DataOutputStream wr = new DataOutputStream( con.getOutputStream());
				wr.write(postData);
				wr.flush();
				wr.close();

				int responseCode = con.getResponseCode();
				Logger.i("mg", "Sent POST request: "  + responseCode);
				
				// Only an exact 200 counts as success; redirects and other 2xx codes are counted
				// as failures.
				success = (responseCode == 200);
				
			} catch (IOException ex) {
				Logger.e("mg", "Cannot send POST request",  ex);
			} finally {
				// Closes the socket, and with it a stream a failed write left open.
				if (con != null) {
					con.disconnect();
				}
			}
			
			// Runs after an exception too, since success then stays false and the counter grows.
			if (success) {
				PreferencesUtils.putInt(this.context, "custom.tracker.errors.count", 0);
			} else {
				int count = PreferencesUtils.getInt(this.context, "custom.tracker.errors.count", 0);
				PreferencesUtils.putInt(this.context, "custom.tracker.errors.count", count+1);
			}
							
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}
	}	
	
	

	public static void trackDownloadHost(Context context, String host) {
		if (enabled) {
			int errCount = PreferencesUtils.getInt(context, "custom.tracker.errors.count", 0);
			// Counts 0 through 5 still post; a count of 6 or more skips the request.
			if (errCount <= 5) {
				
				HttpPostTask task = new HttpPostTask(context);
				task.execute("http://stats.example/fdm/Statistics.jsp","h",host);
				
			}
		}
	}
	
	public static void trackDownloadExt(Context context, String ext) {
		if (enabled) {
			int errCount = PreferencesUtils.getInt(context, "custom.tracker.errors.count", 0);
			if (errCount <= 5) {
				
				HttpPostTask task = new HttpPostTask(context);
				// The extension is lowercased with the default locale before it is sent.
				task.execute("http://stats.example/fdm/StatisticsExtentions.jsp", "ext", ext.toLowerCase(Locale.getDefault()));
			}
		}
	}

	public static void trackStart() {
		if (enabled) {
			
			HttpGetTask task = new HttpGetTask();
			task.execute(" http://www.jscount.com/a/COUNTER_ID/COUNTER_KEY/z");
		}
	}

}
