/*
 * Applies the look and behaviour of the current top section to the activity's toolbar, and
 * overlays a dimmer and a progress bar on the activity's container. activate stores the section
 * and runs the adapter-driven setters in a fixed order, ending with attach, so the section's
 * toolbar can call back into this object once everything is set. Several public setters read
 * section without a null check and so need activate to have run first. dimBackground and the
 * progress methods find or create their views by id inside R.id.container, so state lives partly
 * in those views and in the dimmed flag. Menu and drawer callbacks are forwarded to the section or
 * the action bar.
 */
package com.fenribex.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.devandro.free.downloadmanager.R;
import com.fenribex.MainActivity;
import com.fenribex.common.view.sections.TopAppSection;
import com.fenribex.common.view.toolbar.adapter.ToolbarAdapter;
import com.fenribex.util.UIUtils;
import com.fenribex.view.sections.TopAppSectionManager;

import java.util.ArrayList;
import java.util.List;

public class MainToolbar {
    private MainActivity activity;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * True from a dim until the next undim; it turns repeated calls in the same direction into
     * no-ops.
     */
    private boolean dimmed;
    /**
     * Two layers, light first and dark second; it becomes the toolbar background only while
     * dimming.
     */
    private TransitionDrawable backgroundTransition;
    /**
     * Looked up again by id on each activate; it may still refer to a bar already removed from the
     * container.
     */
    private ProgressBar progressBar;
    /**
     * Null until the first activate.
     */
    private TopAppSection section;
    private Toolbar toolbar;

    public MainToolbar(MainActivity activity, Toolbar toolbar, ActionBarDrawerToggle drawerToggle) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.drawerToggle = drawerToggle;
        // startTransition fades from layer 0 to layer 1, and reverseTransition fades back.
        this.backgroundTransition = new TransitionDrawable(new Drawable[]{ContextCompat.getDrawable(activity, R.drawable.browser_toolbar_bg), ContextCompat.getDrawable(activity, R.drawable.browser_toolbar_bg_dark)});
    }

    /**
     * Three cases. If the section wants a bar and none is in the container, a new hidden one is
     * created. If one exists, it is reset to 0 and hidden. If the section wants none, any existing
     * bar is removed, though the field keeps it; setProgress and showProgressBar also check
     * hasProgressBar, so it is not touched.
     */
    private void addProgressBar() {
        FrameLayout container = (FrameLayout) this.activity.findViewById(R.id.container);
        this.progressBar = (ProgressBar) container.findViewById(R.id.progress_bar_over_container);
        if (this.section.hasProgressBar()) {
            if (this.progressBar == null) {
                this.progressBar = new ProgressBar(this.activity, null, android.R.attr.progressBarStyleHorizontal);
                this.progressBar.setId(R.id.progress_bar_over_container);
                this.progressBar.setProgressDrawable(ContextCompat.getDrawable(this.activity, R.drawable.browser_progress_bg));
                // Full width, 3dp tall, and GONE until showProgressBar(true).
                this.progressBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) UIUtils.convertDpToPixel(3.0f, this.activity)));
                this.progressBar.setVisibility(View.GONE);
            } else {
                this.progressBar.setProgress(0);
                this.progressBar.setVisibility(View.GONE);
                // Removing and adding again makes it the container's last child, which a
                // FrameLayout draws above the content.
                container.removeView(this.progressBar);
            }
            container.addView(this.progressBar);
        } else if (this.progressBar != null) {
            container.removeView(this.progressBar);
        }
    }

    private void resize() {
        this.section.getToolbar().getAdapter().resize(this.toolbar);
    }

    private void setCustomView() {
        View view = this.section.getToolbar().getAdapter().getCustomView(this.toolbar);
        // Without a custom view or an action bar, the previous custom view stays in place.
        if (view != null && this.activity.getSupportActionBar() != null) {
            this.activity.getSupportActionBar().setCustomView(view);
        }
    }

    private void setTitle() {
        // Set through the action bar, which then keeps it: the activity's own title, applied in
        // onPostCreate after a section opened in onCreate has attached, replaces only a title the
        // action bar has not been given.
        this.activity.getSupportActionBar().setTitle(this.section.getToolbar().getAdapter().getTitle());
    }

    private void setup() {
        this.section.getToolbar().getAdapter().setupActionBar(this.activity.getSupportActionBar());
    }

    /**
     * setup configures the action bar before the title and custom view go onto it. setUpIndicator
     * ends with setForeground again, so the colour filter also reaches the indicator it has just
     * set.
     */
    public void activate(TopAppSection topAppSection) {
        this.section = topAppSection;
        setup();
        resize();
        setBackground();
        setForeground();
        setPaddingAndContentInsets();
        setUpIndicator();
        setTitle();
        setCustomView();
        addProgressBar();
        this.section.getToolbar().attach(this);
    }

    public void createOptionsMenu(Menu menu, TopAppSectionManager topAppSectionManager) {
        if (this.section != null) {
            this.section.getToolbar().createOptionsMenu(menu, topAppSectionManager);
        }
    }

    public void dimBackground(boolean dim, View.OnClickListener listener) {
        FrameLayout container = (FrameLayout) this.activity.findViewById(R.id.container);
        View dimmerView = container.findViewById(R.id.dimmer_view_over_container);
        if (dim) {
            // A dimmer found by id is reused with the click listener it was built with; only a
            // newly built one gets the given listener.
            if (!this.dimmed) {
                this.dimmed = true;
                if (dimmerView == null) {
                    dimmerView = new LinearLayout(this.toolbar.getContext());
                    dimmerView.setId(R.id.dimmer_view_over_container);
                    dimmerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    // Opaque black, faded to 60% alpha over 250 ms.
                    dimmerView.setBackgroundColor(Color.BLACK);
                    dimmerView.setOnClickListener(listener);
                } else {
                    // Re-added so it becomes the last child and is drawn on top of the container's
                    // content.
                    container.removeView(dimmerView);
                }
                container.addView(dimmerView);
                ObjectAnimator.ofFloat(dimmerView, "alpha", 0.0f, 0.6f).setDuration(250).start();
                // The toolbar moves to the dark background over the same 250 ms as the dimmer
                // fade.
                this.backgroundTransition.startTransition(250);
                UIUtils.setBackground(this.toolbar, this.backgroundTransition);
            }
        } else if (this.dimmed) {
            this.dimmed = false;
            if (dimmerView != null) {
                // The view is removed by DimmerAnimatorListener when the fade ends, not here; its id
                // goes now, so a dim before then adds a new dimmer rather than reusing this one.
                dimmerView.setId(View.NO_ID);
                ObjectAnimator fadeOut = ObjectAnimator.ofFloat(dimmerView, "alpha", 0.6f, 0.0f).setDuration(250);
                fadeOut.addListener(new DimmerAnimatorListener(this, container, dimmerView));
                fadeOut.start();
            }
            // Reversed only if the toolbar still shows the transition; if setBackground has
            // replaced it since, the adapter's background stays.
            if (this.toolbar.getBackground() == this.backgroundTransition) {
                this.backgroundTransition.reverseTransition(250);
            }
        }
    }

    /**
     * One animator for each child the toolbar has now, all played together over 250 ms, with the
     * listener told about the whole set. Children added later are not animated, and with no
     * children the set is empty.
     */
    public void fadeIn(Animator.AnimatorListener listener) {
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            ObjectAnimator fadeIn = ObjectAnimator.ofFloat(this.toolbar.getChildAt(i), "alpha", 0.0f, 1.0f);
            fadeIn.setInterpolator(new LinearInterpolator());
            animators.add(fadeIn);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250);
        animatorSet.playTogether(animators);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * Mirrors fadeIn, always starting from alpha 1 whatever the current value.
     */
    public void fadeOut(Animator.AnimatorListener listener) {
        List<Animator> animators = new ArrayList<Animator>();
        for (int i = 0; i < this.toolbar.getChildCount(); i++) {
            ObjectAnimator fadeOut = ObjectAnimator.ofFloat(this.toolbar.getChildAt(i), "alpha", 1.0f, 0.0f);
            fadeOut.setInterpolator(new LinearInterpolator());
            animators.add(fadeOut);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(250);
        animatorSet.playTogether(animators);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    public View getCustomView() {
        if (this.activity.getSupportActionBar() != null) {
            return this.activity.getSupportActionBar().getCustomView();
        }
        return null;
    }

    public Toolbar getToolbar() {
        return this.toolbar;
    }

    /**
     * Nothing happens if no menu view is found.
     */
    public void hideMenuView() {
        View menuView = UIUtils.findToolbarMenuView(this.toolbar);
        if (menuView != null) {
            menuView.setVisibility(View.GONE);
        }
    }

    public void onDrawerClosed() {
        // Asks the activity to rebuild its options menu for the closed drawer.
        this.activity.supportInvalidateOptionsMenu();
        View customView = getCustomView();
        if (customView != null) {
            customView.setVisibility(View.VISIBLE);
        }
    }

    public void onDrawerOpened() {
        this.activity.supportInvalidateOptionsMenu();
        View customView = getCustomView();
        if (customView != null) {
            // INVISIBLE, so the custom view keeps its space while the drawer is open.
            customView.setVisibility(View.INVISIBLE);
        }
    }

    public void onOptionsMenuItemSelected(int itemId) {
        if (this.section != null) {
            this.section.getToolbar().onOptionsMenuItemSelected(itemId);
        }
    }

    public void setBackground() {
        UIUtils.setBackground(this.toolbar, this.section.getToolbar().getAdapter().getBackground());
    }

    public void setForeground() {
        UIUtils.setToolbarDrawablesColorFilter(this.toolbar, this.section.getToolbar().getAdapter().getColorFilter());
    }

    public void setPaddingAndContentInsets() {
        ToolbarAdapter adapter = this.section.getToolbar().getAdapter();
        UIUtils.setPadding(this.toolbar, adapter.getPadding());
        UIUtils.setToolbarContentInsets(this.toolbar, adapter.getContentInsetX(), adapter.getContentInsetY());
    }

    /**
     * Uses the nineoldandroids animator with the same 200 ms decelerating motion in both
     * directions.
     */
    public void setProgress(int progress) {
        com.nineoldandroids.animation.ObjectAnimator objectAnimator;
        if (this.section.hasProgressBar() && this.progressBar != null) {
            // The target is compared with the bar's current value, which is the animated value
            // while an animation runs. Example: at 40, a call with 70 animates 40 to 70; at 70, a
            // call with 10 animates 0 to 10; an equal value does nothing.
            if (progress > this.progressBar.getProgress()) {
                objectAnimator = com.nineoldandroids.animation.ObjectAnimator.ofInt(this.progressBar, "progress", progress);
                objectAnimator.setDuration(200L);
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.start();
            } else if (progress < this.progressBar.getProgress()) {
                // Progress went backwards: animate from zero
                objectAnimator = com.nineoldandroids.animation.ObjectAnimator.ofInt(this.progressBar, "progress", 0, progress);
                objectAnimator.setDuration(200L);
                objectAnimator.setInterpolator(new DecelerateInterpolator());
                objectAnimator.start();
            }
        }
    }

    public void setUpIndicator() {
        ToolbarAdapter adapter = this.section.getToolbar().getAdapter();
        // The drawer icon is hidden whenever the adapter wants an up indicator; the adapter
        // becomes the navigation click handler only if it also implements OnClickListener, and
        // otherwise null clears any earlier handler.
        this.drawerToggle.setDrawerIndicatorEnabled(!adapter.isUpIndicatorEnabled());
        this.drawerToggle.setHomeAsUpIndicator(adapter.getUpIndicator());
        if (adapter.isUpIndicatorEnabled() && (adapter instanceof View.OnClickListener)) {
            this.drawerToggle.setToolbarNavigationClickListener((View.OnClickListener) adapter);
        } else {
            this.drawerToggle.setToolbarNavigationClickListener(null);
        }
        setForeground();
    }

    public void setUpIndicatorClickListener(View.OnClickListener onClickListener) {
        this.drawerToggle.setToolbarNavigationClickListener(onClickListener);
    }

    /**
     * Inverted flag: true shows the up indicator by turning the drawer indicator off, and the
     * navigation click handler is left unchanged.
     */
    public void setUpIndicatorEnabled(boolean show) {
        this.drawerToggle.setDrawerIndicatorEnabled(!show);
    }

    public void showMenuView() {
        View menuView = UIUtils.findToolbarMenuView(this.toolbar);
        if (menuView != null) {
            menuView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before activate, for sections without a progress bar, or while no bar has been
     * created.
     */
    public void showProgressBar(boolean show) {
        if (this.section != null) {
            if (this.section.hasProgressBar() && this.progressBar != null) {
                if (show) {
                    this.progressBar.setVisibility(View.VISIBLE);
                } else {
                    this.progressBar.setVisibility(View.GONE);
                }
            }
        }
    }
}
