/*
 * Static helpers that show platform alert and progress dialogs and one reused toast. The three
 * alert variants all funnel into showFullAlert, which shows nothing and returns null when Utils
 * reports the context's activity finishing. Every dialog built here gets a SearchKeyListener. The
 * toast lives in a static field, so each new message cancels and reuses the previous toast instead
 * of stacking another one.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

public class Dialogs {

    /**
     * Shared by every showToast overload and built from the application context, so it holds no
     * activity.
     */
    private static Toast toast;

    public static AlertDialog showAlert(Context context, CharSequence title, CharSequence msg) {
        // With every optional argument null, the dialog has only a title and a message and no
        // buttons.
        return showFullAlert(context, title, msg, null, null, null, null, null, null, null);
    }

    public static AlertDialog showAlertWithPositive(Context context, CharSequence title,
                                                    CharSequence msg, CharSequence positiveText,
                                                    DialogInterface.OnClickListener positiveListener,
                                                    DialogInterface.OnCancelListener onCancel) {
        return showFullAlert(context, title, msg, positiveText, positiveListener, null, null,
                null, null, onCancel);
    }

    public static AlertDialog showAlertWithNegative(Context context, CharSequence title,
                                                    CharSequence msg, CharSequence positiveText,
                                                    DialogInterface.OnClickListener positiveListener,
                                                    CharSequence negativeText,
                                                    DialogInterface.OnClickListener negativeListener) {
        return showFullAlert(context, title, msg, positiveText, positiveListener,
                negativeText, negativeListener, null, null, null);
    }

    /**
     * Each part is added only when its text or listener is non-null; a listener whose text is null
     * is dropped. The returned dialog is already showing.
     */
    public static AlertDialog showFullAlert(Context context, CharSequence title,
                                            CharSequence msg, CharSequence positiveText,
                                            DialogInterface.OnClickListener positiveListener,
                                            CharSequence negativeText, DialogInterface.OnClickListener negativeListener,
                                            CharSequence neutralText, DialogInterface.OnClickListener neutralListener,
                                            DialogInterface.OnCancelListener cancelListener) {
        if (Utils.isActivityFinishing(context)) {
            return null;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (title != null) {
            builder.setTitle(title);
        }
        if (msg != null) {
            builder.setMessage(msg);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (neutralText != null) {
            builder.setNeutralButton(neutralText, neutralListener);
        }
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        // The key listener consumes search key presses while the dialog is open.
        builder.setOnKeyListener(new SearchKeyListener());
        return builder.show();
    }

    /**
     * Unlike showFullAlert, there is no finishing check here. An exception from show() is
     * swallowed and the dialog is returned anyway, possibly not showing.
     */
    public static ProgressDialog showProgress(Context context,
                                              CharSequence title, CharSequence msg,
                                              boolean indeterminate, boolean cancelable) {
        ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setIndeterminate(indeterminate);
        dialog.setCancelable(cancelable);
        dialog.setOnKeyListener(new SearchKeyListener());
        try {
            dialog.show();
        } catch (Exception e) {
        }
        return dialog;
    }

    public static void showToast(final Context context, final String message) {
        // The first call creates the toast; later calls cancel the current one and swap its text,
        // so rapid calls show only the newest message. If setText throws a RuntimeException, a
        // fresh toast replaces the field.
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            try {
                toast.setText(message);
            } catch (RuntimeException e) {
                toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
            }
        }
        toast.show();
    }

    public static void showToast(final Context context, final int message) {
        showToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * Any duration other than LENGTH_LONG becomes LENGTH_SHORT. When the toast already exists only
     * its text changes; the duration argument takes effect only when a new toast is made.
     */
    public static void showToast(final Context context, final int message, final int duration) {
        if (toast == null) {
            toast = Toast.makeText(context.getApplicationContext(),
                    message, duration == Toast.LENGTH_LONG? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            try {
                toast.setText(message);
            } catch (RuntimeException e) {
                toast = Toast.makeText(context.getApplicationContext(), message, duration == Toast.LENGTH_LONG? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            }
        }
        toast.show();
    }

    /**
     * Nothing is dismissed while the activity is finishing. A null or hidden dialog is ignored,
     * and a RuntimeException from dismiss is logged rather than thrown.
     */
    public static void dismissProgress(ProgressDialog pd, Context context) {
        if (Utils.isActivityFinishing(context)) {
            Log.e("WhiteSpot", "[Silent Exception] Activity finished. No need to Dismiss progress dialog ");
        } else if (pd != null && pd.isShowing()) {
            try {
                pd.dismiss();
            } catch (RuntimeException e) {
                Log.e("WhiteSpot", "[Silent Exception] Dismiss progress dialog failed. ", e);
            }
        }
    }

}
