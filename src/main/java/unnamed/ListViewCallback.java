/*
 * Hook for callers to configure a ListView through a single method that receives the list.
 */
package unnamed;

import android.widget.ListView;

public interface ListViewCallback {

	public void applyToListView(ListView listView);
	
}
