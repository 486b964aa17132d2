/*
 * Backs a multi-choice dialog list with a cursor. Each row is inflated from the multi-choice
 * layout and labelled from one column, and its checked state is pushed to the owning list view
 * from another column. Both column names come from the params and are resolved to indexes once, in
 * the constructor.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;

import com.qihoo360.launcher.dialog.AlertController.RecycleListView;

import net.renrira.launcher.app.whitespot.R;

/**
 * Cursor adapter for multi-choice dialog lists; the checked state of each
 * item is read from a cursor column.
 */
class MultiChoiceCursorAdapter extends CursorAdapter {
    private final int labelColumn;

    private final int checkColumn;

    final AlertParams params;

    final RecycleListView listView;

    MultiChoiceCursorAdapter(final AlertParams params, final Context context,
            final Cursor cursor, final boolean autoRequery,
            final RecycleListView listView) {
        super(context, cursor, autoRequery);
        this.params = params;
        this.listView = listView;
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so a bad
        // column name fails here rather than while binding rows.
        labelColumn = getCursor().getColumnIndexOrThrow(params.labelColumn);
        checkColumn = getCursor().getColumnIndexOrThrow(params.valueColumn);
    }

    @Override
    public void bindView(final View view, final Context context,
            final Cursor cursor) {
        final CheckedTextView tv = (CheckedTextView) view
                .findViewById(R.id.text1);
        tv.setText(cursor.getString(labelColumn));
        // A row is checked only when the column holds exactly 1, so 0, 2 or any other value leaves
        // it unchecked. The list view tracks the check state by cursor position, not by row view.
        listView.setItemChecked(cursor.getPosition(),
                cursor.getInt(checkColumn) == 1);
    }

    @Override
    public View newView(final Context context, final Cursor cursor,
            final ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout params and the list adds the
        // row itself.
        return params.inflater.inflate(
                R.layout.dialog_select_item_multi_choice,
                parent,
                false);
    }
}
