/*
 * Feeds the home ViewPager with fragments and tab titles built by the caller, both looked up by
 * the same position.
 */
package wallpaper.app.main.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * The home pager's pages. Fragments still get setUserVisibleHint, which the pages rely on.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {
    public final ArrayList<Fragment> fragments;
    public final String[] titles;

    public HomePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments, String[] titles) {
        // With this mode, the fragments near the current page are resumed together, and only the
        // user-visible hint tells them which page is shown.
        super(fm, BEHAVIOR_SET_USER_VISIBLE_HINT);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // getCount uses only the fragment list, so titles needs at least as many entries as there
        // are fragments.
        return titles[position];
    }
}
