/*
 * Base for the wallpaper fragments, giving a findViewById on the fragment's root view and a hook
 * that attaches a PageSlideListener, which reads scrollThreshold from here.
 */
package app.wallpaper.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {

    // Minimum vertical scroll delta that counts as a page slide
    public int scrollThreshold = 100;

    /**
     * Returns null after printing the stack trace when getView() is null, such as before the view
     * is created.
     */
    public <T extends View> T findViewById(int rid) {
        T target = null;
        try {
            target = getView().findViewById(rid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }


    public void addScrollListener(final RecyclerView recyclerView,final String pageType) {
        recyclerView.addOnScrollListener(new PageSlideListener(BaseFragment.this,pageType));
    }
}
