/*
 * Builds AdMob ad requests that always mark the emulator as a test device. On request, they also
 * mark the current device, identified by the uppercase hex MD5 of its ANDROID_ID setting.
 */
package com.fenribex.common.ads;

import android.content.Context;
import android.provider.Settings;

import com.google.android.gms.ads.AdRequest;
import com.fenribex.util.Logger;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class AdmobUnit {

	/**
	 * Returns null instead of a request only when attachTestDevice is true and the device id
	 * cannot be computed.
	 */
	public static AdRequest createAdRequest(Context context, boolean attachTestDevice) {
		AdRequest.Builder builder = new AdRequest.Builder();

		// Add emulator device to be able to test ads in not-installed application
		builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);

		if (attachTestDevice) {
			// Add device to the list to be able to test ads in installed application

			String androidID = getDeviceId(context);
			if (androidID == null) {
				return null;
			} else {
				builder.addTestDevice(androidID);
			}
		}

		return builder.build();
	}

	private static String getDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

		String hashedId = md5(androidId);
		return hashedId == null ? null : hashedId.toUpperCase(Locale.US);
	}

	/**
	 * Returns lowercase hex with two digits per byte, 32 characters for MD5, or null if MD5 is
	 * unavailable; getBytes uses the platform default charset.
	 */
	private static String md5(final String pText) {
		String retval = "";
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(pText.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuilder hexString = new StringBuilder();

			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF maps a negative byte to 0 to 255, e.g. byte -1 gives ff rather
				// than ffffffff, while byte 10 gives a, which the loop pads to 0a.
				String h = Integer.toHexString(0xFF & aMessageDigest);
				while (h.length() < 2) {
					h = "0" + h;
				}
				hexString.append(h);
			}
			retval = hexString.toString();
		} catch (NoSuchAlgorithmException ex) {
			Logger.e("mg", "Failed to create md5 hash", ex);
			retval = null;
		}

		return retval;
	}

}
