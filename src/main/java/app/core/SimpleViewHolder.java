/*
 * A minimal RecyclerView holder that keeps only the given item view and adds no state.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class SimpleViewHolder extends RecyclerView.ViewHolder {
   public SimpleViewHolder(View view) {
      super(view);
   }
}
