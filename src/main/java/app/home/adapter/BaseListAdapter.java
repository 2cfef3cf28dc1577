/*
 * Base RecyclerView adapter that keeps rows in a public mutable items list and reports that list's
 * size as the item count.
 */
package app.home.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T,VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public List<T> items = new ArrayList<>();

    @Override
    public int getItemCount() {
        return this.items.size();
    }

}
