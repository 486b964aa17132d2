/*
 * Callback that Switcher.notifyListener calls through refresh when a listener is set.
 */
package unnamed;

public interface SwitcherListener {
    public void refresh();
}
