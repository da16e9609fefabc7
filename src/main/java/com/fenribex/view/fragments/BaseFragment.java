/*
 * Common base for the app's top-level sections: it binds to the hosting MainActivity from attach
 * to detach, reports itself to it, and forwards saved state to the restoreState and saveState
 * hooks. When a subclass's checkPermissions returns true, onViewCreated covers the view with a
 * touch-absorbing dark overlay while storage is uninitialized and permission is not granted. Edit
 * mode is a 0/1 flag switched by setEditMode and setNormalMode.
 */
package com.fenribex.view.fragments;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.DefaultAppToolbar;
import com.fenribex.common.view.toolbar.SectionToolbar;
import com.fenribex.storage.Storage;
import com.fenribex.util.PermissionsFacade;
import com.fenribex.util.Utils;

/**
 * A base fragment class with some common functionality
 *
 */
public abstract class BaseFragment extends Fragment implements TopAppSection {

    /**
     * Set in onAttach and cleared in onDetach, so it is null whenever the fragment is detached.
     */
    protected MainActivity mainActivity;
    private int editMode = 0; 
    
    @Override
    public boolean isBannerEnabled() {
        return true;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (checkPermissions()) {
            // Dims only when both conditions hold; once storage is initialized the view is
            // undimmed even without the permission.
            if (!Storage.INSTANCE.initialized() && !PermissionsFacade.isStoragePermissionsGranted(mainActivity)) {
                dimContainer((ViewGroup) getView());
            } else {
                unDimContainer((ViewGroup) getView());
            }
        }
    }
    
    @Override
    public void startVoiceInput() {}
    
    @Override
    public boolean containsWebView() {
    	return false;
    }
    
    protected void copyToCB(Context context, CharSequence label, CharSequence text, boolean notifyUser) {
    	// Nothing is copied when context is null or text is null or empty; a null label becomes
    	// "".
    	if (context != null && !TextUtils.isEmpty(text)) {
        	ClipData clip = ClipData.newPlainText(Utils.nullTo(label, ""), text);
        	if (clip != null) {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				if (clipboard != null) {
					clipboard.setPrimaryClip(clip);
					if (notifyUser) {
						Toast.makeText(context, getString(R.string.msg_text_copied), Toast.LENGTH_SHORT).show();
					}
				}
        	}
    	}
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is not a MainActivity.
        mainActivity = (MainActivity) activity;
        mainActivity.onSectionAttached(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mainActivity != null) {
        	// Runs before restoreState, so subclasses restore their state after the activity has
        	// been notified.
        	mainActivity.onSectionAttachedAfterActivityCreated(this);
        }
        if (savedInstanceState != null) {
        	restoreState(savedInstanceState);
        }
    }
    
    protected void restoreState(Bundle savedInstanceState) {}

    @Override
    public void onDetach() {
        super.onDetach();
        mainActivity = null;
    }
    
    @Override
    public String getCustomTag() {
        return this.getClass().getName();
    }

    @Override
    public int getSectionNumber() {
        // Requires arguments holding this key, as ActiveDownloadsFragment.initialize writes;
        // getArguments is null when no arguments were set, which makes this throw.
        return getArguments().getInt("BaseFragment.ARG_SECTION_NUMBER");
    }

    @Override
    public boolean isEditMode() {
    	return editMode == 1;
    }

    @Override
    public void setNormalMode() {
    	editMode = 0;
    }
    
    @Override
    public void setEditMode() {
    	editMode = 1;
    }
    
    public boolean back() {
    	return false;
    }
    
    protected abstract boolean checkPermissions();
    
	@Override
	public SectionToolbar getToolbar() {
		Activity context = getActivity();
		// Builds a new toolbar on each call; ActiveDownloadsFragment overrides this to return one
		// cached instance.
		return new DefaultAppToolbar(context, this);
    }

    @Override
    public boolean hasProgressBar() {
        return false;
    }
    
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		saveState(outState);
	}
	
	protected void saveState(Bundle outState) {}
	
	public void redrawRootView() {}
	
	protected void dimContainer(ViewGroup view) {
		if (view != null) {
			View dimmerView = view.findViewById(R.id.dimmer_view_over_container);
			// On first use a full-size black view at 60% opacity is created; an existing one is
			// removed and re-added, so either way it ends up as the last child drawn above the
			// content, and repeated calls leave a single overlay.
			if (dimmerView == null) {
				dimmerView = new LinearLayout(view.getContext());
				dimmerView.setId(R.id.dimmer_view_over_container);
				dimmerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				dimmerView.setBackgroundColor(Color.BLACK);
				dimmerView.setAlpha(0.6f);
				// swallows clicks so the dimmed content below cannot be touched
				dimmerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {}
				});
			}
			else {
				view.removeView(dimmerView);
			}
			view.addView(dimmerView);
		}
	}
	
	protected void unDimContainer(ViewGroup view) {
		if (view != null) {
			// Does nothing when no overlay is present.
			View dimmerView = view.findViewById(R.id.dimmer_view_over_container);
			if (dimmerView != null) {
				view.removeView(dimmerView);
			}
		}
	}
}
