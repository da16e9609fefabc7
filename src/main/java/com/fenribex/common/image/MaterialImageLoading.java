/*
 * Runs three animators together on an image view. A saturation value runs over the full duration.
 * A contrast value runs over three quarters of it and rebuilds the drawable's color filter on each
 * frame from the contrast and the latest saturation. The view's alpha fades in over half of it.
 * The saturation end listener removes the filter after the contrast animator has already stopped.
 * Because start() creates the animators, setDuration must come before start(), and cancel() only
 * after it.
 */
package com.fenribex.common.image;

import android.animation.ObjectAnimator;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener;

/**
 * Fades a drawable in while raising its saturation from 0.2 to 1 and its contrast from 0 to 1; the
 * filter is cleared when the saturation ends. A new instance is made per run.
 */
public class MaterialImageLoading {
  /**
   * Duration in milliseconds; with 500, contrast runs for 375 ms and the alpha fade for 250 ms.
   */
  private int duration = 3000;

  private ValueAnimator saturationAnimator ;
  /**
   * Holds the last saturation value; the saturation listener writes it and the contrast listener
   * reads it.
   */
  float saturation ;
  private ValueAnimator contrastAnimator;
  private ObjectAnimator alphaAnimator;

  final Drawable drawable;
  private ImageView view;

  private MaterialImageLoading(ImageView view, boolean isSetBg) {
    this.view = view;

    // The drawable is captured once here, so a background or image set after construction is not
    // filtered.
    drawable = isSetBg ? view.getBackground() : view.getDrawable();
  }

  public static MaterialImageLoading animate(ImageView view, boolean isSetBg) {
    return new MaterialImageLoading(view, isSetBg);
  }

  /**
   * Builds a matrix that scales each color channel by contrast + 1 and shifts it by beta, which
   * keeps mid-gray fixed. Contrast 0 gives scale 1 and beta 0, the identity; contrast 1 gives
   * scale 2 and beta -127.5, so 127.5 maps to 127.5. Alpha passes through unchanged.
   */
  ColorMatrix setContrast(float contrast){
    float scale = contrast + 1.f;
    float beta = (-.5f * scale + .5f) * 255.f;
    float val[] = { scale, 0, 0, 0, beta,
        0, scale, 0, 0, beta,
        0, 0, scale, 0, beta,
        0, 0, 0, 1, 0 };

    return new ColorMatrix(val);
  }

  private void setup(final int duration) {
    saturationAnimator = ValueAnimator.ofFloat(0.2f, 1);
    saturationAnimator.setDuration(duration);
    saturationAnimator.addUpdateListener(new AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {
        saturation = (float) animation.getAnimatedValue();
          }
    });
    saturationAnimator.addListener(new AnimatorListenerAdapter() {
      @Override public void onAnimationEnd(Animator animation) {
        drawable.setColorFilter(null);
      }
    });

    contrastAnimator = ValueAnimator.ofFloat(0, 1);
    contrastAnimator.setDuration(duration * 3 / 4);
    contrastAnimator.addUpdateListener(new AnimatorUpdateListener() {
      @Override public void onAnimationUpdate(ValueAnimator animation) {

        final ColorMatrix cm = setContrast((float) animation.getAnimatedValue());
        cm.setSaturation(saturation);
        final ColorMatrixColorFilter cf = new ColorMatrixColorFilter(cm);

        drawable.setColorFilter(cf);
      }
    });


    alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 0, 1);
    alphaAnimator.setDuration(duration / 2);
  }

  public void cancel() {
    saturationAnimator.cancel();
    contrastAnimator.cancel();
    alphaAnimator.cancel();
  }

  public int getDuration() {
    return duration;
  }

  public MaterialImageLoading setDuration(int duration) {
    this.duration = duration;
    return this;
  }

  public void start() {
    setup(duration);

    saturationAnimator.start();
    contrastAnimator.start();
    alphaAnimator.start();
  }
}
