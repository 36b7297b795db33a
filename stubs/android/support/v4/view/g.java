/*
 * Stand-in for the support library's menu-item helper as the app calls it: b(MenuItem) shows the
 * item's loading indicator, the framework's own animated sync icon; a(MenuItem) takes it away.
 */
package android.support.v4.view;

import android.graphics.drawable.Animatable;
import android.view.MenuItem;

public class g {
    public static void a(MenuItem item) {
        item.setIcon(null);
    }

    public static void b(MenuItem item) {
        item.setIcon(android.R.drawable.ic_popup_sync);
        if (item.getIcon() instanceof Animatable) {
            ((Animatable) item.getIcon()).start();
        }
    }
}
