/*
 * Collects every option for an alert dialog in public fields, then pushes them into an
 * AlertController in one pass. Callers fill the fields after construction and call
 * applyToController once the controller exists. That call sets the title area, the message and up
 * to three buttons, builds a list only when items, a cursor or an adapter is present, and attaches
 * any content view last. createListView picks the list adapter from the multiChoice, singleChoice
 * and cursor flags, and the click listeners it installs receive this object so they can read its
 * listeners and checked state when clicks arrive.
 */
package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.SimpleCursorAdapter;

import com.qihoo360.launcher.dialog.AlertController;

import net.renrira.launcher.app.whitespot.R;

public class AlertParams {
    public final Context context;
    public final LayoutInflater inflater;

    public int iconId = 0;
    public Drawable icon;
    public CharSequence title;
    public boolean hasCustomTitle;
    public View customTitleView;
    public CharSequence message;
    public View contentView;
    public boolean cancelable;
    public DialogInterface.OnKeyListener keyListener;

    public CharSequence[] items;
    public ListAdapter adapter;
    public DialogInterface.OnClickListener itemClickListener;

    // Custom views
    public boolean hasPadding = false;
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

    public boolean singleChoice;
    public int checkedItem;

    // Used for fill with cursor
    public Cursor cursor;
    public String labelColumn;
    public String valueColumn;

    public ListViewCallback listViewCustomizer;

    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnClickListener positiveListener;
    public CharSequence positiveText;
    public DialogInterface.OnClickListener neutralListener;
    public CharSequence neutralText;
    public DialogInterface.OnClickListener negativeListener;
    public CharSequence negativeText;

    public boolean multiChoice;
    public boolean[] checkedItems;
    public DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    public boolean recycleOnMeasure = true;
    public AdapterView.OnItemSelectedListener itemSelectedListener;

    public AlertParams(Context context) {
        this.context = context;
        // checkedItem starts at -1 and is handed unchanged to setCheckedItem unless a caller sets
        // a position.
        checkedItem = -1;
        cancelable = true;
        // The inflater is fetched once here and used by createListView to inflate the list layout.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void applyToController(AlertController dialog) {
        // A custom title view replaces the whole title area, so title, icon and iconId are ignored
        // whenever it is set.
        if (customTitleView != null) {
            dialog.setCustomTitle(customTitleView);
        } else {
            if (title != null) {
                dialog.setTitle(title);
            }
            if (icon != null) {
                dialog.setIconDrawable(icon);
            }
            if (iconId >= 0) {
                dialog.setIconResource(iconId);
            }
        }

        if (message != null) {
            dialog.setMessage(message);
        }

        // A button is added only when its text is non-null; a listener set without text is
        // dropped. The null fourth argument means no prebuilt message is supplied.
        if (positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText,
                    positiveListener, null);
        }

        if (negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText,
                    negativeListener, null);
        }

        if (neutralText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText,
                    neutralListener, null);
        }

        if (hasCustomTitle) {
            dialog.setSticky(true);
        }

        // Any one of items, cursor or adapter is enough to build a list; which source wins is
        // decided in createListView.
        if (items != null || cursor != null || adapter != null) {
            createListView(dialog);
        }

        // The content view is applied after the list, so both can be set; the padding fields take
        // effect only when hasPadding is true.
        if (contentView != null) {
            if (hasPadding) {
                dialog.setViewWithPadding(contentView, paddingLeft, paddingTop,
                        paddingRight, paddingBottom);
            } else {
                dialog.setView(contentView);
            }
        }
    }

    /**
     * Adapter choice: with multiChoice, items go through a checked array adapter and a cursor
     * through a multi-choice cursor adapter, and this.adapter is not used. Otherwise, without a
     * cursor, a caller adapter beats items; with a cursor, labelColumn is bound to text1. Example:
     * singleChoice true, items {"A","B"}, no cursor or adapter, gives an ArrayAdapter using the
     * single-choice row layout.
     */
    private void createListView(AlertController dialog) {
        final AlertController.RecycleListView listView =
                (AlertController.RecycleListView)inflater.inflate(R.layout.dialog_select_dialog, null);
        ListAdapter adapter;

        if (multiChoice) {
            if (cursor == null) {
                adapter = new CheckedArrayAdapter(
                        this, context, R.layout.dialog_select_item_multi_choice, R.id.text1, items, listView);
            } else {
                adapter = new MultiChoiceCursorAdapter(this,
                        context, cursor, false, listView);
            }
        } else {
            int layout = singleChoice ? R.layout.dialog_select_item_single_choice
                    : R.layout.dialog_select_item;
            if (cursor == null) {
                adapter = this.adapter != null ? this.adapter : new ArrayAdapter<CharSequence>(context,
                        layout, R.id.text1, items);
            } else {
                adapter = new SimpleCursorAdapter(context, layout,
                        cursor, new String[]{labelColumn}, new int[]{R.id.text1});
            }
        }

        // The customizer sees the freshly inflated list before any adapter or listener is
        // attached.
        if (listViewCustomizer != null) {
            listViewCustomizer.applyToListView(listView);
        }

        // The adapter and checked position go to the controller, not straight to the list view.
        AlertController.setAdapter(dialog, adapter);
        AlertController.setCheckedItem(dialog, checkedItem);

        // Only one click listener is installed; itemClickListener takes precedence over
        // multiChoiceListener.
        if (itemClickListener != null) {
            listView.setOnItemClickListener(new DialogItemClickListener(this, dialog));
        } else if (multiChoiceListener != null) {
            listView.setOnItemClickListener(new ListItemClickListener(this, listView, dialog));
        }

        if (itemSelectedListener != null) {
            listView.setOnItemSelectedListener(itemSelectedListener);
        }

        // singleChoice is tested first; with neither flag set the list keeps its default choice
        // mode.
        if (singleChoice) {
            listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        } else if (multiChoice){
            listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
        }

        // Copied from the field, which defaults to true.
        listView.recycleOnMeasure = recycleOnMeasure;
        AlertController.setListView(dialog, listView);
    }
}
