/*
 * A Dialog that hands its content, title and key handling to an AlertController built on the
 * dialog's own window. Every constructor picks a theme first, then creates the controller, so the
 * controller exists before setTitle, onCreate or a key event can reach it. The theme is the
 * internal alert style read by reflection, or the public dialog theme when that field can't be
 * read. onCreate has the controller install its views, and key events reach Dialog only when the
 * controller returns false.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.qihoo360.launcher.dialog.AlertController;

import java.lang.reflect.Field;

public class AlertDialog extends Dialog implements DialogInterface {

	/**
	 * Reads a declared field by reflection. It logs and returns null on any failure, and always
	 * restores the field's accessible flag.
	 */
	private static Object getPrivateField(Object target, Class<?> clazz, String fieldName) {
		Object value = null;
		Field field = null;
		// Boxed so the finally block can tell whether isAccessible was ever read; it stays null
		// when getDeclaredField throws.
		Boolean saveFlag = null;

		try {
			field = clazz.getDeclaredField(fieldName);
			saveFlag = field.isAccessible();
			field.setAccessible(true);
			value = field.get(target);
		} catch (Exception e) {
			Log.e("Launcher.AlertDialog", "Failed to get the field: " + fieldName, e);
		} finally {
			if (field != null && saveFlag != null) {
				field.setAccessible(saveFlag.booleanValue());
			}
		}

		return value;
	}

	private static int getDialogThemeId() {
		// The target is null because the field is static. If it is missing or unreadable, the
		// public dialog theme is used instead.
		Integer id = (Integer) getPrivateField(null, com.android.internal.R.style.class, "Theme_Dialog_Alert");
		if (id == null) {
			return android.R.style.Theme_Dialog;
		}

		return id.intValue();
	}

	/**
	 * Package-private and set in every constructor once the window exists; setTitle, onCreate and
	 * both key methods use it.
	 */
	AlertController alertController;

	protected AlertDialog(Context context) {
		this(context, getDialogThemeId());
	}

	protected AlertDialog(Context context, int theme) {
		super(context, theme);

		// The controller needs the dialog's window, so it is created only after super() has built
		// it.
		alertController = new AlertController(context, this, getWindow());
	}

	protected AlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, getDialogThemeId());

		// Unlike the other constructors, this one sets cancelability and the cancel listener on
		// Dialog before the controller is built the same way.
		setCancelable(cancelable);
		setOnCancelListener(cancelListener);

		alertController = new AlertController(context, this, getWindow());
	}

	@Override
	public void show() {
		// Adds nothing to Dialog.show.
		super.show();
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// The title goes to the window through Dialog and also to the controller.
		super.setTitle(title);
		alertController.setTitle(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The controller builds its views here, when the dialog is first created.
		alertController.installContent();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The controller sees key events first; the dialog handles only those it declines.
		if (alertController.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Same order as onKeyDown: the controller may consume the release before Dialog sees it.
		if (alertController.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
