/*
 * Hosts the wallpaper tabs in a ViewPager and picks the pages by package name. The game package
 * gets four pages starting with the 3D grid, the light package gets two, and any other package
 * gets four starting with a camera page. Titles come from a string array resource and pair with
 * pages by index. firstPage is the tab the pager opens on, and the back-press helpers return to
 * it.
 */
package app.wallpaper.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.hotwallpaper3d.hd.light.R;
import com.norvenor.live.wallpapers.MyApp;
import com.norvenor.live.wallpapers.fragment.CameraFragment;

import app.home.adapter.TabPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WallpaperTabFragment extends BaseFragment {

    private ViewPager viewPager;
    /**
     * Outlives the fragment's view, so onActivityCreated can reattach it to a new pager instead of
     * rebuilding the pages.
     */
    private TabPagerAdapter mTabAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The VIP flag is passed on to each created page that takes it.
        boolean isVipUser = false;
        Bundle args = getArguments();
        if (args != null) {
            isVipUser = args.getBoolean("is_vip_user");
        }

        // If the adapter already holds tabs, the pages are not rebuilt: the kept adapter is handed
        // to the new view's pager and tabs, and handleEvent runs again.
        if (mTabAdapter != null && (
                mTabAdapter.items == null ? 0 : mTabAdapter.items.size()
        ) > 0) {
            viewPager = findViewById(R.id.viewpager);
            viewPager.setAdapter(mTabAdapter);
            viewPager.setOffscreenPageLimit(mTabAdapter.items.size());
            ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
            MyApp.instance.handleEvent(this);
            return;
        }

        boolean gameApp = "com.parallax.live3d.wallpapers.hd.game.android"
                .equals(getContext().getPackageName());
        List<Fragment> fragments = new ArrayList<>();
        if (gameApp) {
            fragments.add(WallpaperFragment3D.newInstance(isVipUser));
            fragments.add(LightingFragment.newInstance(isVipUser));
            fragments.add(Wallpaper4kFragment.newInstance(isVipUser));
            fragments.add(SettingsFragment.newInstance(isVipUser));
        } else if ("com.hotwallpaper3d.hd.light".equals(getContext().getPackageName())) {
            // This page is built by hand, with the same argument key that the newInstance
            // factories use.
            BeautyFragment beautyFragment = new BeautyFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_vip_user", isVipUser);
            beautyFragment.setArguments(bundle);
            fragments.add(beautyFragment);
            fragments.add(Wallpaper4kFragment.newInstance(isVipUser));
        } else {
            fragments.add(CameraFragment.newInstance());
            fragments.add(WallpaperFragment3D.newInstance(isVipUser));
            fragments.add(LightingFragment.newInstance(isVipUser));
            fragments.add(Wallpaper4kFragment.newInstance(isVipUser));
        }


        String[] titles = getResources().getStringArray(R.array.tab_titles);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewpager);
        mTabAdapter = new TabPagerAdapter(getChildFragmentManager(), fragments, titles);
        viewPager.setAdapter(mTabAdapter);
        // Every page is kept offscreen, so switching tabs does not tear down the other pages'
        // views.
        viewPager.setOffscreenPageLimit(fragments.size());
        tabLayout.setupWithViewPager(viewPager);
        // For the game app this is 0, the first tab. Any other package gets 1, the second tab; in
        // the light app that is the 4K tab.
        viewPager.setCurrentItem(firstPage());
        MyApp.instance.handleEvent(this);
    }

    /**
     * True while this tab is shown and its inner pager is off the page it opened on, so back steps
     * there first.
     */
    public boolean needBackPress2Pre() {
        return getUserVisibleHint() && viewPager != null && viewPager.getCurrentItem() != firstPage();
    }

    public void backPress2Pre() {
        // Needs viewPager to be set, which needBackPress2Pre checks.
        viewPager.setCurrentItem(firstPage());
    }

    private int firstPage() {
        return getContext().getPackageName().equals("com.parallax.live3d.wallpapers.hd.game.android") ? 0 : 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wallpaper, container, false);
    }

    @Override
    public void onDestroyView() {
        MyApp.instance.onAppReady();
        super.onDestroyView();
    }

}
