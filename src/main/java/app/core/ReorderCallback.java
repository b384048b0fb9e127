package app.core;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Drag up/down to reorder the order dialog's items. Each move swaps the two items in the shared
 * list and saves the new order through the adapter's listener.
 */
public final class ReorderCallback extends ItemTouchHelper.Callback {
    public final ArrayList<SettingItem> items;
    public final ItemAdapter adapter;

    public ReorderCallback(ArrayList<SettingItem> items, ItemAdapter adapter) {
        this.items = items;
        this.adapter = adapter;
    }

    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Vertical drag only; swipe flags are 0, so onSwiped is never called.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // Swaps rather than removes and inserts. The shared list and the adapter's rows must
        // change together, or later positions point at the wrong item.
        Collections.swap(this.items, from, to);
        this.adapter.notifyItemMoved(from, to);
        // Saves on every step, so one long drag saves many times.
        this.adapter.listener.invoke(this.items);
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
