/*
 * Asks whether the user enjoyed the app and acts on the answer: yes opens the app through
 * SystemUtils, no opens an email client for feedback, and cancel does neither. Every outcome stops
 * future offers, reports the answer to analytics and clears RateThisAppDialog.dialogShown.
 */
package com.fenribex.view.dialogs;

import com.devandro.free.downloadmanager.R;
import com.fenribex.analytics.AnalyticsManager;
import com.fenribex.ratings.RateThisAppDialog;
import com.fenribex.util.PreferencesUtils;
import com.fenribex.util.SystemUtils;

public class SoftRTADialog extends ConfirmationDialog {

	private AnalyticsManager analytics;
	
	public SoftRTADialog() {
		super((Integer)null, R.string.rta_dialog_message2);
	}

	public static SoftRTADialog newInstance() {
		return new SoftRTADialog();
	}

	@Override
	public void onCancelDialog() {
		RateThisAppDialog.noOfferAnymore(getActivity());
		// When the "fromReferrer" preference is true the reported result gets a _4S suffix, so
		// Cancel becomes Cancel_4S; the other two handlers follow the same rule.
		String result = PreferencesUtils.getBoolean(getActivity(), "fromReferrer", false) ? "Cancel_4S" : "Cancel";
		analytics.track("UI Event", "Did you enjoy using our app RESULT", result);
		RateThisAppDialog.dialogShown = false;
	}
	
	@Override
	public void onNegativeResult() {
		RateThisAppDialog.noOfferAnymore(getActivity());
		SystemUtils.openEmailClient(getActivity(), "feedback@mail.example", "Free Download Manager Review");
		String result = PreferencesUtils.getBoolean(getActivity(), "fromReferrer", false) ? "NO_4S" : "NO";
		analytics.track("UI Event", "Did you enjoy using our app RESULT", result);
		RateThisAppDialog.dialogShown = false;
	}
	
    @Override
	public boolean onPositiveResult() {
		RateThisAppDialog.noOfferAnymore(getActivity());
		SystemUtils.openApp(getActivity());
		String result = PreferencesUtils.getBoolean(getActivity(), "fromReferrer", false) ? "YES_4S" : "YES";
		analytics.track("UI Event", "Did you enjoy using our app RESULT", result);
		RateThisAppDialog.dialogShown = false;
		return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// analytics is assigned only here, so the three result handlers rely on onStart having run
		// before any button press or cancel.
		analytics = new AnalyticsManager(getActivity());
		analytics.track("UI Event", "Did you enjoy using our app SHOWING", "");
	}
}
