package app.home.adapter;

import b.k.a.B;
import b.k.a.i;
import b.k.a.o;

import java.util.List;

public class TabPagerAdapter extends B {

    public List<i> items;
    public String[] titles;

    public TabPagerAdapter(o fm, List<i> items) {
        super(fm);
        this.items = items;
    }

    // page count
    @Override
    public int a() {
        // A null list reports zero pages instead of throwing.
        return items == null ? 0 : items.size();
    }

    // page title
    @Override
    public CharSequence a(int position) {
        // With titles set, every position must be within the titles array, or this throws.
        if (titles == null) return "";
        return titles[position];
    }

    public TabPagerAdapter(o fm, List<i> items, String[] titles) {
        super(fm);
        this.items = items;
        this.titles = titles;
    }
}
