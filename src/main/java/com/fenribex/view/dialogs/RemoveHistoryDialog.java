/*
 * Confirms removing one browsing-history entry and hands the removal to the hosting activity's
 * history section, passing both the entry id and its list position. Both constructors turn on
 * single-view mode. The id and position are written in setupArgs and read back in onCreate under
 * matching keys.
 */
package com.fenribex.view.dialogs;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.devandro.free.downloadmanager.R;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.browser.HistorySection;

public class RemoveHistoryDialog extends ConfirmationDialog {
	
	private Long historyId;
	/**
	 * Row index of the entry; a restored bundle lacking the key sets it to -1.
	 */
	private int positionInList;
	
	public RemoveHistoryDialog() {
		super(R.string.conf_remove_from_list, "");
		setSingleView(true);
	}
	
	@SuppressLint("ValidFragment")
	private RemoveHistoryDialog(Long historyId, String msg, int positionInList) {
		super(R.string.conf_remove_from_list, msg);
		setSingleView(true);
		this.historyId = historyId;
		this.positionInList = positionInList;
		setButton1TextResource(R.string.btn_cancel);
		setButton2TextResource(R.string.btn_delete);
	}

	public static RemoveHistoryDialog newInstance(Long historyId, String msg, int positionInList) {
		return new RemoveHistoryDialog(historyId, msg, positionInList);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("historyId")) {
				historyId = savedInstanceState.getLong("historyId");
			}
			positionInList = savedInstanceState.getInt("positionInList", -1);
		}
	}

    @Override
	public boolean onPositiveResult() {
    	TopAppSectionsSupport activity = (TopAppSectionsSupport)getActivity();
    	if (activity != null) {
    		HistorySection section = activity.getHistorySection();
    		if (section != null) {
    			// Removal happens only through the section; with no activity or no history section
    			// the confirmation has no effect but still returns true.
    			section.removeHistoryItem(historyId, positionInList);
    		}
    	}
    	return true;
	}
	
	@Override
	protected void setupArgs(Bundle args) {
		super.setupArgs(args);
		if (historyId != null) {
			args.putLong("historyId", historyId);
		}
		// Written unconditionally, unlike historyId, because an int cannot be null.
		args.putInt("positionInList", positionInList);
	}
}
