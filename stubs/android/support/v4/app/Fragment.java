/*
 * Stand-in for the support library's Fragment: the framework's own android.app.Fragment under the
 * support library's name.
 */
package android.support.v4.app;

/**
 * Extends the framework Fragment, unlike the support library's.
 */
public class Fragment extends android.app.Fragment {
}
