/*
 * Stand-in for the support library's FragmentManager: it hands on to the framework's own
 * android.app.FragmentManager of the activity.
 */
package android.support.v4.app;

/**
 * Offers no public methods, unlike the library's.
 */
public class FragmentManager {
    final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }
}
