package net.renrira.launcher.app.whitespot;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import unnamed.Utils;

/**
 * The main app class.
 */
public class App extends Application {

  /** The singleton whitespot object. */
  private static WhiteSpot whiteSpot;

  /** The application's context. */
  public static Context appContext;

  @Override
  public void onCreate() {
    // appContext is null until this runs, so getWhiteSpot and getWindowManager must not be called
    // earlier.
    super.onCreate();
    // Store the application's context.
    appContext = getApplicationContext();
  }

  /**
   * Get whitespot singleton object.
   *
   * @return WhiteSpot object.
   */
  public static WhiteSpot getWhiteSpot() {
    // Created lazily on first call, without locking, using the application context.
    if (whiteSpot == null) {
      whiteSpot = new WhiteSpot(appContext);
    }
    return whiteSpot;
  }

  /**
   * Get Android WindowManager instance.
   *
   * @return The WindowManager instance.
   */
  public static WindowManager getWindowManager() {
    return (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // The configuration is forwarded only when Utils.isOldSdk() is true.
    if (Utils.isOldSdk()) {
      // Pass the new configuration on to the whitespot.
      getWhiteSpot().onConfigurationChanged(newConfig);
    }
  }
}
