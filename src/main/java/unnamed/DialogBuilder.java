/*
 * Collects dialog options into one AlertParams object through chained setters, then builds an
 * AlertDialog from them. Each setter only records its arguments and returns the builder, so calls
 * can come in any order before create or show, and the last call to touch a field wins. create
 * passes the collected params to the new dialog's controller and then applies cancel and key
 * handling; show is create followed by displaying the dialog.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListAdapter;

public class DialogBuilder {
	private final AlertParams params;

	public DialogBuilder(Context context) {
		this.params = new AlertParams(context);
	}
	/**
     * Set title by giving a resource id
     * 
     * @param titleId
     * @return builder instance
     */
    public DialogBuilder setTitle(int titleId) {
            // The title text is resolved from the resource when this is called, so the context
            // must already be able to load resources.
            params.title = params.context.getText(titleId);
            return this;
    }
	public DialogBuilder setItems(CharSequence[] mItems, DialogInterface.OnClickListener listener) {
		params.items = mItems;
		params.itemClickListener = listener;
		return this;
	}

	/**
	 * Set a list of items to be displayed in the dialog as a single choice
	 * list, you will be notified of the selected item via the supplied
	 * listener.
	 * 
	 * @param mItems
	 *            the items to be displayed
	 * @param selection
	 *            specifies which item is checked
	 * @param listener
	 *            notified when an item on the list is clicked
	 * @return the dialog builder
	 */
	public DialogBuilder setSingleChoiceItems(CharSequence[] mItems, int selection, DialogInterface.OnClickListener listener) {
		params.items = mItems;
		params.itemClickListener = listener;
		// Single-choice mode and the checked position are set only here; setItems leaves both as
		// they were.
		params.checkedItem = selection;
		params.singleChoice = true;

		return this;
	}

	/**
	 * Set a list of items to be displayed in the dialog as the content, you
	 * will be notified of the selected item via the supplied listener. The list
	 * adapter will be used to populate the items.
	 * 
	 * @param mAdapter
	 *            the adapter that will provide the view to show for each item
	 * @param listener
	 *            notified when an item on the list is clicked
	 * @return the dialog builder
	 */
	public DialogBuilder setAdapter(ListAdapter mAdapter, DialogInterface.OnClickListener listener) {
		// The adapter is stored alongside any items array. All three list setters share one click
		// listener field, so the latest call replaces it.
		params.adapter = mAdapter;
		params.itemClickListener = listener;

		return this;
	}

	public AlertDialog create() {
		AlertDialog dialog = new AlertDialog(params.context);
		params.applyToController(dialog.alertController);
		dialog.setCancelable(params.cancelable);
		dialog.setOnCancelListener(params.cancelListener);
		// A key listener is attached only when one was given, whereas the cancel listener is
		// always set, even to null.
		if (params.keyListener != null) {
			dialog.setOnKeyListener(params.keyListener);
		}
		return dialog;
	}

	public AlertDialog show() {
		AlertDialog dlg = create();
		dlg.show();
		return dlg;
	}
}
