/*
 * Stand-in for the support library's FragmentStatePagerAdapter: one fragment a page, added to the
 * pager's container through the framework's own fragment transactions, and removed again when the
 * pager no longer keeps its page.
 */
package android.support.v4.app;

import android.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Not a PagerAdapter subclass, unlike the support library's; this ViewPager takes this type
 * directly.
 */
public abstract class FragmentStatePagerAdapter {
    private final FragmentManager manager;
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private FragmentTransaction transaction;

    public FragmentStatePagerAdapter(FragmentManager manager) {
        this.manager = manager;
    }

    public abstract Fragment getItem(int position);

    public abstract int getCount();

    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = getItem(position);
            fragments.put(position, fragment);
            String tag = "page:" + position;
            // A page the framework restored after the activity was recreated gives way to a new one.
            android.app.Fragment restored = manager.platform.findFragmentByTag(tag);
            if (restored != null) {
                transaction().remove(restored);
            }
            transaction().add(container.getId(), fragment, tag);
        }
        return fragment;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        fragments.remove(position);
        // No saved state is kept for the page, unlike the library, which restores it later.
        transaction().remove((Fragment) object);
    }

    /** Carries out the pages added and removed since the last call. */
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    private FragmentTransaction transaction() {
        if (transaction == null) {
            transaction = manager.platform.beginTransaction();
        }
        return transaction;
    }
}
