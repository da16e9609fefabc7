/*
 * Binds the shared section manager to this app by returning this app's R.id.container whenever the
 * superclass asks for its container id.
 */
package com.fenribex.view.sections;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.devandro.free.downloadmanager.R;

public class TopAppSectionManager extends com.fenribex.common.view.sections.TopAppSectionManager {

    public TopAppSectionManager(Context context, FragmentManager fragmentManager) {
        super(context, fragmentManager);
    }

    @Override
    protected int getContainerId() {

        return R.id.container;
    }
}
