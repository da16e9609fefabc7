package com.fenribex.view.adapters;

import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fenribex.util.Utils;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Shared base for download lists that animates the progress bars of their rows.
 */
public abstract class BaseDownloadListAdapter extends BaseAdapter {
    /**
     * Each adapter's animators, keyed by the bar they drive, so a recycled row's bar drops the
     * animation of the row it showed before; weak references do not keep a finished animator alive.
     */
    private WeakHashMap animators = new WeakHashMap();

    protected void animateProgress(int position, final TextView textView, final ProgressBar progressBar, int progress, boolean animate) {
        // Cancels any animator running for this bar so two animations never drive it.
        WeakReference wr = (WeakReference) animators.remove(progressBar);
        if (wr != null) {
            ValueAnimator va = (ValueAnimator) wr.get();
            if (va != null) {
                va.cancel();
            }
        }

        final int currentProgress = progressBar.getProgress();
        // Animates only forward moves strictly between 0 and 100 while the download runs; anything
        // else jumps straight to the value, so a row recycled with a higher old value snaps down
        // at once.
        if (animate && progress > 0 && progress < 100 && currentProgress < progress) {
            ValueAnimator animator = ValueAnimator.ofInt(currentProgress, progress);
            animator.setDuration(777);
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    try {
                        // The animated value is parsed from its string form; a parse failure skips
                        // that frame.
                        int interimProgress = Integer.valueOf(animation.getAnimatedValue().toString());
                        textView.setText(Utils.formatProgress(interimProgress));
                        progressBar.setProgress(interimProgress);
                    } catch (NumberFormatException ignored) {
                    }
                }
            });
            animators.put(progressBar, new WeakReference(animator));
            animator.start();
        } else {
            textView.setText(Utils.formatProgress(progress));
            progressBar.setProgress(progress);
        }
    }
}
