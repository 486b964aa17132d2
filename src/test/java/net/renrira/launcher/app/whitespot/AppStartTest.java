/*
 * Start-up test on a fresh app. The activity is built from the package's launch intent, and its
 * name, author and preview width are printed and compared with resources. Then Host reports the
 * launcher as the top activity and a SWITCH_ON broadcast is sent. App.getWhiteSpot() must then be
 * among the window views and visible. The printed lines give a readable record of the screen and
 * the spot's position and width.
 */
package net.renrira.launcher.app.whitespot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The app starts as the user and the launcher start it, and prints what its screen shows. */
@RunWith(AppTestRunner.class)
public class AppStartTest {

  @Test
  public void launcherScreenShowsItselfAndSwitchOnPutsTheSpotOnTheWindow() {
    Host.freshApp();
    Context context = RuntimeEnvironment.getApplication();
    Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    WhiteSpotActivity activity =
        Robolectric.buildActivity(WhiteSpotActivity.class, launch).setup().get();

    TextView name = activity.findViewById(R.id.theme_name);
    TextView author = activity.findViewById(R.id.theme_info);
    Bitmap preview = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.theme_preview))
        .getDrawable()).getBitmap();
    int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    System.out.println("Launcher screen: name=\"" + name.getText() + "\" author=\""
        + author.getText() + "\" preview=" + preview.getWidth() + "x" + preview.getHeight()
        + " on a screen " + screenWidth + " px wide");
    assertEquals(context.getString(R.string.app_name), name.getText().toString());
    assertEquals(context.getString(R.string.author), author.getText().toString());
    // The preview is the screen width scaled by the integer resource scale as a percentage,
    // rounded down: a 480 px screen with scale 50 gives 240.
    assertEquals(screenWidth * context.getResources().getInteger(R.integer.scale) / 100,
        preview.getWidth());

    // The launcher is on top, as its host reports it, then it switches the spot on.
    Host.topActivity(Host.LAUNCHER);
    Host.broadcast(new Intent("net.renrira.whitespot.action.SWITCH_ON"));

    List<View> views = Host.windowViews();
    // The spot's params must be WindowManager.LayoutParams; the cast fails the test otherwise.
    WindowManager.LayoutParams spot =
        (WindowManager.LayoutParams) App.getWhiteSpot().getLayoutParams();
    System.out.println("Spot: " + (views.contains(App.getWhiteSpot()) ? "on" : "off")
        + " the window at (" + spot.x + ", " + spot.y + "), " + spot.width + " px, "
        + (App.getWhiteSpot().getVisibility() == View.VISIBLE ? "shown" : "hidden"));
    // Attachment and visibility are checked separately, since a view can be on the window yet
    // hidden.
    assertTrue(views.contains(App.getWhiteSpot()));
    assertEquals(View.VISIBLE, App.getWhiteSpot().getVisibility());
  }
}
