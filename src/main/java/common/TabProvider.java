package common;

import android.view.View;

/**
 * Gives ScrollingTabsView the view of each tab.
 */
public interface TabProvider {
	View getView(int position);
}
