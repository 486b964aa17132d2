/*
 * Checks that PreferenceLinearLayout ignores background changes once it has been inflated. After
 * onFinishInflate, three different setters try to replace the background. The layout must still
 * hold a ColorDrawable in preference_window_bg.
 */
package com.qihoo360.launcher.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import net.renrira.launcher.app.whitespot.AppTestRunner;
import net.renrira.launcher.app.whitespot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The preference background stays whatever background is set afterwards. */
@RunWith(AppTestRunner.class)
public class PreferenceLinearLayoutTest {

  @Test
  public void keepsThePreferenceBackground() {
    PreferenceLinearLayout layout = new PreferenceLinearLayout(RuntimeEnvironment.getApplication());
    // As the inflater does once the layout's children are in.
    layout.onFinishInflate();

    layout.setBackgroundColor(Color.RED);
    layout.setBackgroundResource(android.R.drawable.btn_default);
    // Each call goes through a different setter, so the check fails if any one of them replaces
    // the background.
    layout.setBackground(new ColorDrawable(Color.BLUE));

    int expected = RuntimeEnvironment.getApplication().getResources()
        .getColor(R.color.preference_window_bg);
    // The cast also fails the test when the background is not a ColorDrawable at all.
    assertEquals(expected, ((ColorDrawable) layout.getBackground()).getColor());
  }
}
