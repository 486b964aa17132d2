/*
 * Robolectric test of DialogActivity. A minimal subclass records the id of every view passed to
 * onClick, and the test clicks the positive, neutral and negative buttons in that order. It
 * expects the same three ids back in the same order, and it checks that the activity runs with the
 * DialogActivity style.
 */
package com.qihoo360.launcher.dialog;

import static org.junit.Assert.assertEquals;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.renrira.launcher.app.whitespot.AppTestRunner;
import net.renrira.launcher.app.whitespot.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** A subclass's dialog window routes its three buttons to onClick. */
@RunWith(AppTestRunner.class)
public class DialogActivityTest {

  public static class Confirm extends DialogActivity {
    /**
     * Ids in click order; a missed, extra or repeated click changes the list and fails the
     * equality check.
     */
    final List<Integer> clicked = new ArrayList<>();

    @Override
    public void onClick(View v) {
      clicked.add(v.getId());
    }
  }

  @Test
  public void everyButtonReachesOnClick() {
    Confirm activity = Robolectric.buildActivity(Confirm.class).setup().get();

    activity.findViewById(R.id.button_positive).performClick();
    activity.findViewById(R.id.button_neutral).performClick();
    activity.findViewById(R.id.button_negative).performClick();

    assertEquals(List.of(R.id.button_positive, R.id.button_neutral, R.id.button_negative),
        activity.clicked);
    assertEquals(R.style.DialogActivity, activity.getThemeResId());
  }
}
