package app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts half the space on every side of each item, so neighbours end up one full space apart in
 * grids and horizontal strips alike.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    public final int space;

    public SpaceItemDecoration(int spacePx) {
        space = spacePx;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // Integer halving drops an odd pixel: space 9 gives 4 per side, so neighbours are 8 apart
        // and list edges get 4.
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
