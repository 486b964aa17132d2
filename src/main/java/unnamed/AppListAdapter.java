/*
 * Turns a list of ResolveInfo entries into list rows, each a single TextView showing the entry's
 * label with its icon drawn at the left. getView builds and styles a TextView only when no
 * recycled view is passed in, and on every call it fills in that row's label and icon. getItem and
 * getCount read straight from the caller's list, and getItemId reuses the position.
 */
package unnamed;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import net.renrira.launcher.app.whitespot.R;

public final class AppListAdapter extends BaseAdapter {
    
    final List items;

    final Activity activity;

    final Resources resources;
    
    final PackageManager packageManager;

    public AppListAdapter(final List items, final Activity activity,
            final Resources resources,
            final PackageManager packageManager) {
        super();
        this.items = items;
        this.activity = activity;
        this.resources = resources;
        this.packageManager = packageManager;
    }

    @Override
    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        // items is a raw List, so each element is cast here, and an element of any other type
        // fails with ClassCastException.
        final ResolveInfo info = (ResolveInfo) items.get(position);
        TextView textView;
        // Styling runs only for new rows. Recycled rows keep the padding, gravity, appearance and
        // minimum height they were given when created, so only the label and icon are rebound
        // below.
        if (convertView == null) {
            textView = new TextView(activity);
            textView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            // This one padding value is reused later as the gap between the icon and the text.
            final int px = (int) resources
                    .getDimension(R.dimen.list_line_padding);
            textView.setPadding(px, 0, px, 0);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // configure text appearance
            final TypedValue value = new TypedValue();
            // resolveAttribute returns false when the theme lacks the attribute, and the TextView
            // then keeps its default appearance.
            if (activity.getTheme().resolveAttribute(
                    android.R.attr.textAppearanceLargeInverse, value, true)) {
                textView.setTextAppearance(activity, value.resourceId);
            }
            // Set after setTextAppearance so that black overrides the colour the inverse
            // appearance brings.
            textView.setTextColor(Color.BLACK);
            // configure min height
            textView.setMinHeight((int) resources
                    .getDimension(R.dimen.list_line_min_height));
            // configure padding between text and icon
            textView.setCompoundDrawablePadding(px);
        } else {
            // The cast assumes the list only hands back views this adapter created.
            textView = (TextView) convertView;
        }
        textView.setText(info.loadLabel(packageManager));
        final Drawable drawable = Utils.loadComponentIcon(packageManager,
                info.activityInfo);
        if (drawable != null) {
            final int px = (int) resources
                    .getDimension(R.dimen.list_icon_sidelength);
            // The icon is forced into a square of list_icon_sidelength whatever its own size.
            // setCompoundDrawables uses these bounds as they are, so they must be set before the
            // call.
            drawable.setBounds(0, 0, px, px);
            textView.setCompoundDrawables(drawable, null, null, null);
        } else {
            // A reused row must not keep another app's icon.
            textView.setCompoundDrawables(null, null, null, null);
        }
        return textView;
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the ID, so IDs shift whenever items is reordered or changed.
        return position;
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
