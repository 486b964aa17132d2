/*
 * A LinearLayout whose background stays fixed. All three public background setters are overridden
 * to do nothing. After inflation, the preference window color is installed through the superclass,
 * so backgrounds passed in by callers have no effect.
 */
package com.qihoo360.launcher.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.renrira.launcher.app.whitespot.R;

public class PreferenceLinearLayout extends LinearLayout {

  public PreferenceLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PreferenceLinearLayout(Context context) {
    super(context);
  }

  /**
   * Ignoring this call keeps the color set in onFinishInflate in place.
   */
  @Override
  public void setBackgroundDrawable(Drawable bg) {
    /* Ignored */
  }

  @Override
  public void setBackgroundColor(int color) {
    /* Ignored */
  }

  @Override
  public void setBackgroundResource(int resid) {
    /* Ignored */
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // super.setBackgroundColor would end in the ignoring setBackgroundDrawable above, so the
    // drawable is set on super directly.
    super.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.preference_window_bg)));
  }
}
