/*
 * Shows four checkboxes for kinds of browsing data and, when the Clear button is pressed, wipes
 * each checked kind, refreshes the history section if the host has one, and closes. Tapping a
 * label beside a checkbox sends that checkbox a synthetic press and release, so the label toggles
 * the box as a finger would. The checkbox fields are filled in setupViewContent, so the Clear
 * handler relies on the view having been built first.
 */
package com.fenribex.view.dialogs;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebViewDatabase;
import android.widget.TextView;

import com.devandro.free.downloadmanager.R;
import com.gc.materialdesign.views.CheckBox;
import com.fenribex.MainActivity;
import com.fenribex.common.view.sections.TopAppSectionsSupport;
import com.fenribex.common.view.sections.browser.HistorySection;
import com.fenribex.history.BrowsingHistoryManager;
import com.fenribex.util.SupportMethods;

public class ClearBrowsingHistoryDialog extends CustomDialog {

    /**
     * Assigned in setupViewContent and null before the view exists.
     */
    CheckBox clearHistoryCheck;
    CheckBox clearCacheCheck;
    CheckBox clearCookiesCheck;
    CheckBox clearPasswordsCheck;

    public ClearBrowsingHistoryDialog() {
        super(R.layout.dialog_clear_browsing_history);
        setTitleResource(R.string.ab_clear_browsing_data);
        setButton1TextResource(R.string.btn_cancel);
        setButton2TextResource(R.string.btn_clear);
    }

    public static ClearBrowsingHistoryDialog newInstance() {
        return new ClearBrowsingHistoryDialog();
    }

    // Simulates a tap on the view: press now, release 100 ms later
    final void touch(final View view) {
        // The down event goes on the view's queue now and the up event 100 ms later, so the
        // checkbox receives a full press-then-release pair rather than a single event.
        view.post(new Runnable() {
            @Override
            public void run() {
                touch(view, MotionEvent.ACTION_DOWN);
            }
        });
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                touch(view, MotionEvent.ACTION_UP);
            }
        }, 100);
    }

    /**
     * Builds one event at local point (20, 20) with no meta keys, a down time of now and an event
     * time 100 ms after that.
     */
    final void touch(View view, int actionType) {
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(),
                                                   SystemClock.uptimeMillis() + 100,
                                                   actionType, 20, 20, 0));
    }

    /**
     * Only delegates, so the base class closes the dialog without clearing anything.
     */
    @Override
    protected void onButton1Clicked() {
        super.onButton1Clicked();
    }

    @Override
    protected void onButton2Clicked() {
        // Each kind is cleared independently of the others; with no box checked, only the history
        // refresh and the close happen.
        if (clearHistoryCheck.isCheck()) {
            BrowsingHistoryManager.instance.clearHistory();
        }
        if (clearCacheCheck.isCheck()) {
            // This requires the dialog's context to be MainActivity; any other host would make
            // this cast throw.
            MainActivity activity = (MainActivity) getContext();
            activity.clearCache();
        }
        if (clearCookiesCheck.isCheck()) {
            SupportMethods.removeCookies(getContext());
        }
        if (clearPasswordsCheck.isCheck()) {
            // Three separate stores are emptied: HTTP authentication credentials, saved form
            // passwords and form autofill data.
            WebViewDatabase.getInstance(getContext()).clearHttpAuthUsernamePassword();
            WebViewDatabase.getInstance(getContext()).clearUsernamePassword();
            WebViewDatabase.getInstance(getContext()).clearFormData();
        }

        // getActivity returns null once the fragment is detached, so the refresh is skipped in
        // that case.
        TopAppSectionsSupport topAppSectionsSupport = (TopAppSectionsSupport) getActivity();
        if (topAppSectionsSupport != null) {
            HistorySection historySection = topAppSectionsSupport.getHistorySection();
            if (historySection != null) {
                historySection.refresh();
            }
        }

        // The dismissal is posted by closeDialog, so it happens shortly after this method returns.
        closeDialog();
    }

    @Override
    protected void setupViewContent(View view) {
        super.setupViewContent(view);
        ((TextView) view.findViewById(R.id.h_clear_browsing_history_label)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the field when it is clicked, so the checkbox can still be
                // assigned after the listener is registered.
                touch(clearHistoryCheck);
            }
        });
        clearHistoryCheck = (CheckBox) view.findViewById(R.id.h_clear_browsing_history);
        ((TextView) view.findViewById(R.id.h_clear_cache_label)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touch(clearCacheCheck);
            }
        });
        clearCacheCheck = (CheckBox) view.findViewById(R.id.h_clear_cache);
        ((TextView) view.findViewById(R.id.h_clear_cookies_label)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touch(clearCookiesCheck);
            }
        });
        clearCookiesCheck = (CheckBox) view.findViewById(R.id.h_clear_cookies);
        ((TextView) view.findViewById(R.id.h_clear_saved_passwords_label)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                touch(clearPasswordsCheck);
            }
        });
        clearPasswordsCheck = (CheckBox) view.findViewById(R.id.h_clear_saved_passwords);
    }
}
