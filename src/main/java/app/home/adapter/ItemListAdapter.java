/*
 * Base adapter that holds a public, mutable item list and looks items up by index; getItem throws
 * for an index out of range.
 */
package app.home.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemListAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    public List<T> items = new ArrayList<>();

    public T getItem(int index) {
        return items.get(index);
    }

}
