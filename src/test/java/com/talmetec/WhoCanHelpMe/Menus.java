package com.talmetec.WhoCanHelpMe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Menu;
import android.view.Window;

/** Opens a screen's options menu and picks an item the way the window does when it is tapped. */
final class Menus {

	private Menus() {
	}

	/** The title the item has when the menu opens. */
	static String title(Activity activity, int itemId) {
		activity.openOptionsMenu();
		shadowOf(Looper.getMainLooper()).idle();
		Menu menu = shadowOf(activity).getOptionsMenu();
		return menu.findItem(itemId).getTitle().toString();
	}

	/** Picks the item and answers the title it had when it was picked. */
	static String choose(Activity activity, int itemId) {
		String title = title(activity, itemId);
		activity.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, itemId, 0);
		shadowOf(Looper.getMainLooper()).idle();
		return title;
	}
}
