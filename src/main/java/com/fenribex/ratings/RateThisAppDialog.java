/*
 * Keeps the rate-offer state in preferences: an opt-out flag, the number of offers made and the
 * time of the last one. It shows the soft rating dialog at most once per process through a static
 * flag, and records the offer only when the dialog is actually shown.
 */
package com.fenribex.ratings;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.fenribex.util.PreferencesUtils;
import com.fenribex.view.dialogs.SoftRTADialog;

import java.util.Date;

public class RateThisAppDialog {

	/**
	 * Set before the dialog is attempted and never reset. A context that is not a FragmentActivity
	 * therefore still blocks later attempts in the same process.
	 */
	public static boolean dialogShown = false;

	public static boolean canOffer(final Context context) {
		return !PreferencesUtils.getBoolean(context, "rta_no_offer_anymore",
				false);
	}

	public static Date getLastOfferTime(final Context context) {
		// Returns null when no offer has been recorded, which canOffer in RateAppEventListener
		// treats as allowed.
		return PreferencesUtils.getDate(context, "rta_last_offer_time", null);
	}

	public static int getNumberOfOffers(final Context context) {
		return PreferencesUtils.getInt(context, "rta_number_of_offers", 0);
	}

	public static void noOfferAnymore(final Context context) {
		PreferencesUtils.putBoolean(context, "rta_no_offer_anymore", true);
	}

	public static void showRateDialog(final Context context) {
		if (!dialogShown) {
			dialogShown = true;
			showSoftDialog(context);
		}
	}

	private static void showSoftDialog(final Context context) {
		// Other contexts show nothing, and nothing is recorded as an offer.
		if (context instanceof FragmentActivity) {
			final SoftRTADialog dialogFragment = SoftRTADialog.newInstance();
			dialogFragment.showDialog((FragmentActivity) context);
			// Counted and timed for the offer limits of RateAppEventListener.canOffer.
			PreferencesUtils.putInt(context, "rta_number_of_offers", getNumberOfOffers(context) + 1);
			PreferencesUtils.putLong(context, "rta_last_offer_time", new Date().getTime());
		}
	}

}
