package net.renrira.launcher.app.whitespot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Forwards switcher broadcasts to WhiteSpot.
 */
public class SwitcherBroadcastReceiver extends BroadcastReceiver {

  /**
   * Passes on this broadcast's result code and action with the receiving context.
   */
  @Override
  public void onReceive(Context context, Intent intent) {
    // We'll delegate this to WhiteSpot.onAction.
    WhiteSpot.onAction(context, intent, getResultCode(), intent.getAction());
  }
}
