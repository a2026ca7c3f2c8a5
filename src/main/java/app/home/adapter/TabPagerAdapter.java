/*
 * Pager adapter that serves a fixed list of fragments as tabs, with optional titles supplied by
 * the second constructor.
 */
package app.home.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

public class TabPagerAdapter extends FragmentPagerAdapter {

    public List<Fragment> items;
    public String[] titles;

    public TabPagerAdapter(FragmentManager fm, List<Fragment> items) {
        super(fm);
        this.items = items;
    }

    // page count
    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    // page title
    @Override
    public CharSequence getPageTitle(int position) {
        // Without titles every tab is untitled; with titles, the array must be at least as long as
        // items, or this index throws.
        if (titles == null) return "";
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        return items.get(position);
    }

    public TabPagerAdapter(FragmentManager fm, List<Fragment> items, String[] titles) {
        super(fm);
        this.items = items;
        this.titles = titles;
    }
}
