/*
 * Supplies the two pages of the smart-map detail pager: the route page at index 0 and the info
 * page at index 1. Both fragments are created once in the constructor and the same instances are
 * returned from createFragment; any other index yields null, and the count is fixed at 2.
 */
package ttt.htong.gps;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public class SmartMapPagerAdapter extends FragmentStateAdapter {

    private Fragment[] mFragments;

    public SmartMapPagerAdapter(FragmentManager fm, Lifecycle lc) {
        super(fm, lc);
        mFragments = new Fragment[] {
                new SmartMapDetailRoute(), new SmartMapDetailInfo()
        };
    }
    @Override
    public Fragment createFragment(int i) {
        switch (i) {
            case 0:
                return mFragments[0];
            case 1:
                return mFragments[1];
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return 2;
    }
}
