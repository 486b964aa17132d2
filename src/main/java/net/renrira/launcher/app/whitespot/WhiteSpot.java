/*
 * Keeps a small draggable icon floating over other apps through the WindowManager and reacts to
 * launcher actions. A tap opens the panel activity, while a drag moves the window by the finger's
 * offset. After a drag, and on configuration changes, the icon snaps to the nearer side edge and
 * its position is stored in preferences. The static methods all act on the single instance
 * returned by App.getWhiteSpot(). addToWindow attaches it at the saved or default position, and
 * removeFromWindow detaches it. The attached flag keeps repeated add calls from adding the view
 * twice.
 */
package net.renrira.launcher.app.whitespot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import net.renrira.launcher.app.whitespot.slot.SendMsgActivity;

import unnamed.Dialogs;
import unnamed.PrefsUtil;
import unnamed.Utils;

@SuppressLint("ViewConstructor")
public class WhiteSpot extends ImageView implements View.OnTouchListener {
	/**
	 * downX/downY hold the raw screen point of the press and are used for the drag threshold.
	 * lastX/lastY hold the point of the previous move, so each move applies only the new delta.
	 */
	private int downX, downY, lastX, lastY;
	/**
	 * Set once a move passes the threshold. On release it tells a drag from a tap, and it is reset
	 * after every release.
	 */
	private boolean dragged = false;
	/**
	 * Becomes true only after addView succeeds and false only after removeView succeeds.
	 */
	private boolean attached;

	public WhiteSpot(Context context) {
		super(context);
		setImageResource(R.drawable.whitespot);
		setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = (int) event.getRawX();
			downY = lastY = (int) event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Distance is measured from the press point, not the last move. A slow drift still
			// counts as a drag once the finger leaves a 20 pixel box on either axis; a move 25
			// pixels right of the press starts dragging.
			float dx = Math.abs(downX - event.getRawX());
			float dy = Math.abs(downY - event.getRawY());
			if (dx < 20 && dy < 20) {
				break;
			}
			// The window moves as far as the finger has since the last move, so the point held
			// stays under the finger.
			moveBy(event.getRawX() - lastX, event.getRawY() - lastY);
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			dragged = true;
			break;
		case MotionEvent.ACTION_UP:
			if (!dragged) {
				openPanel();
			} else {
				snapToEdge();
			}
			dragged = false;
			break;
		}
		return false;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// A rotation changes the display width, so the icon is moved to the matching edge of the
		// new width and that position is saved.
		snapToEdge();
	}

	private void openPanel() {
		Context context = getContext();
		Intent intent = new Intent(context, PanelActivity.class);
		// NEW_TASK lets a non-activity context start the panel; CLEAR_TOP brings back an existing
		// panel instead of stacking another.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	private void moveBy(float x, float y) {
		WindowManager wm = App.getWindowManager();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		// Layout params exist only once the view has been added through the WindowManager; before
		// that, nothing moves.
		if (params == null) {
			return;
		}
		params.x += x;
		params.y += y;
		// Only the top is clamped. x and the bottom are left free, and snapToEdge fixes x on
		// release.
		if (params.y < 0) {
			params.y = 0;
		}
		wm.updateViewLayout(this, params);
	}

	private void snapToEdge() {
		WindowManager wm = App.getWindowManager();
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
		if (params == null) {
			return;
		}
		int width = wm.getDefaultDisplay().getWidth();
		// x is the left offset that would centre the icon, and a left edge at or past it snaps
		// right. With a 1080 pixel width and a 135 pixel icon the threshold is 540 - 67 = 473, so
		// x = 500 goes to 945 and x = 400 goes to 0.
		int x = width / 2 - params.width / 2;
		if (params.x >= x) {
			params.x = width - params.width;
		} else {
			params.x = 0;
		}
		wm.updateViewLayout(this, params);
		// Both coordinates are saved so the next addToWindow restores this spot.
		savePosition(params.x, params.y);
	}

	public static void onAction(Context context, Intent data, int resultCode, String action) {
		Log.i("WhiteSpot", "Received action: " + action);
		// The install flag is cleared whichever action arrives.
		if (PrefsUtil.getBoolean(App.appContext, "IS_INSTALL_LAUNCHER_FROM_WHITESPOT", false)) {
			PrefsUtil.remove(App.appContext, "IS_INSTALL_LAUNCHER_FROM_WHITESPOT");
		}
		// show the spot when the launcher has made it public
		if (isPublicEnabled()) {
			addToWindow();
		}
		// Comparing against the literal first means a null action matches nothing, so only the
		// steps above run. SWITCH_ON after a public add is ignored by the attached check.
		if ("net.renrira.whitespot.action.SWITCH_ON".equals(action)) {
			addToWindow();
		} else if ("net.renrira.whitespot.action.SWITCH_OFF".equals(action)) {
			removeFromWindow();
		} else if ("com.qihoo360.launcher.action.PAUSE".equals(action)) {
			hide();
		} else if ("com.qihoo360.launcher.action.RESUME".equals(action)) {
			show();
		} else if ("com.qihoo360.launcher.action.sendmsg.succeed".equals(action)) {
			// Only RESULT_OK records the message as sent; any other code just shows the failure
			// toast.
			if (resultCode == Activity.RESULT_OK) {
				Dialogs.showToast(context, R.string.slot_contact_msg_send_succeed);
				SendMsgActivity.saveSentSms(data, context);
			} else {
				Dialogs.showToast(context, R.string.slot_contact_msg_send_failed);
			}
		}
	}

	public static void hide() {
		// Only visibility changes; the view stays attached and keeps its position.
		App.getWhiteSpot().setVisibility(View.GONE);
	}

	public static void show() {
		App.getWhiteSpot().setVisibility(View.VISIBLE);
	}

	public static void addToWindow() {
		WhiteSpot whiteSpot = App.getWhiteSpot();
		if (whiteSpot.attached) {
			return;
		}
		WindowManager wm = App.getWindowManager();
		WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		// TYPE_PHONE places the icon above ordinary app windows. NOT_FOCUSABLE and NOT_TOUCH_MODAL
		// let keys, and touches outside the 45 dp square, reach the app underneath.
		params.type = WindowManager.LayoutParams.TYPE_PHONE;
		params.format = PixelFormat.RGBA_8888;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width = Utils.dpToPx(45.0F);
		params.height = Utils.dpToPx(45.0F);
		// With TOP|LEFT gravity, x and y are offsets from the top left corner, which moveBy and
		// snapToEdge rely on.
		params.gravity = Gravity.TOP | Gravity.LEFT;
		int x = getSavedX();
		int y = getSavedY();
		// -1 means no position was saved. The default is the right edge, vertically centred: on a
		// 1080 by 1920 screen with a 135 pixel icon, x = 945 and y = 960 - 67 = 893.
		if (x < 0 || y < 0) {
			Display display = wm.getDefaultDisplay();
			int screenWidth = display.getWidth();
			int screenHeight = display.getHeight();
			x = screenWidth - params.width;
			y = screenHeight / 2 - params.height / 2;
		}
		params.x = x;
		params.y = y;
		// A failed addView leaves attached false, so a later call tries again.
		try {
			wm.addView(whiteSpot, params);
			whiteSpot.attached = true;
		} catch (Exception e) {
		}
		// The icon is still attached when the launcher's main activity is not on top, but it stays
		// hidden until a RESUME action shows it.
		if (!Utils.isTopActivity(App.appContext, "com.qihoo360.launcher", "com.qihoo360.launcher.Launcher")) {
			hide();
		}
	}

	public static void removeFromWindow() {
		WindowManager wm = App.getWindowManager();
		WhiteSpot whiteSpot = App.getWhiteSpot();
		try {
			wm.removeView(whiteSpot);
			whiteSpot.attached = false;
		} catch (Exception e) {
		}
	}

	private static boolean isPublicEnabled() {
		Context packageLauncherContext;
		try {
			// The launcher's preferences are read through a context for its package. If that
			// package is not installed, the spot counts as not public.
			packageLauncherContext = App.appContext.createPackageContext("com.qihoo360.launcher",
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		SharedPreferences pref = packageLauncherContext.getSharedPreferences("launcher_preferences",
				Context.MODE_WORLD_READABLE);
		return pref.getBoolean("pref_key_whitespot_public", false);
	}

	private static int getSavedX() {
		// Returns -1 when nothing was saved, which addToWindow treats as no saved position.
		return getPositionPrefs().getInt("position_x", -1);
	}

	private static int getSavedY() {
		return getPositionPrefs().getInt("position_y", -1);
	}

	private static void savePosition(int x, int y) {
		SharedPreferences.Editor editor = getPositionPrefs().edit();
		editor.putInt("position_x", x);
		editor.putInt("position_y", y);
		// commit writes synchronously, so the position is stored before the method returns.
		editor.commit();
	}

	private static SharedPreferences getPositionPrefs() {
		return App.appContext.getSharedPreferences("position", Context.MODE_WORLD_READABLE);
	}

}
