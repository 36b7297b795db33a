/*
 * Stand-in for the support library's FragmentActivity: the framework's own Activity, whose
 * fragments the support-named FragmentManager reaches.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    public FragmentManager getSupportFragmentManager() {
        // A new wrapper each call, unlike the library.
        return new FragmentManager(getFragmentManager());
    }
}
