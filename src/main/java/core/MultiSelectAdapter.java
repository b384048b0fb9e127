package core;

import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.core.SettingViewHolder;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

/**
 * One checkbox card per label for the multi-select app dialogs. Ticking a box writes
 * checked[position], the array the dialog's confirm button reads.
 */
public final class MultiSelectAdapter extends RecyclerView.Adapter<SettingViewHolder> {
    public final String[] labels;
    /**
     * checked is the dialog's own array, not a copy, and must be at least labels.length long or
     * binding throws.
     */
    public final boolean[] checked;

    public MultiSelectAdapter(String[] labels, boolean[] checked) {
        this.labels = labels;
        this.checked = checked;
    }

    @Override
    public final int getItemCount() {
        return labels.length;
    }

    @Override
    public final void onBindViewHolder(SettingViewHolder holder, int position) {
        MaterialCheckBox cb = holder.checkBox;
        cb.setText(labels[position]);
        // Detached first so that setChecked on a recycled row does not write the previous row.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(checked[position]);
        // The lambda keeps this bind's position; each rebind replaces the listener, so a recycled
        // row never writes an old index.
        cb.setOnCheckedChangeListener((button, isChecked) -> checked[position] = isChecked);
    }

    @Override
    public final SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MaterialCardView card = new MaterialCardView(parent.getContext());
        card.setRadius(24.0f);
        card.setCardBackgroundColor(0xFF1E293B);
        card.setStrokeWidth(2);
        card.setStrokeColor(0xFF334155);
        // -1 is MATCH_PARENT width and -2 WRAP_CONTENT height; these margins, like the radius and
        // padding, are raw pixels, not dp.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(32, 12, 32, 12);
        card.setLayoutParams(params);

        MaterialCheckBox checkBox = new MaterialCheckBox(parent.getContext());
        // Fixed id so the checkbox inside the card can be found by id.
        checkBox.setId(android.R.id.checkbox);
        checkBox.setTextColor(0xFFFFFFFF);
        checkBox.setTextSize(15.0f);
        checkBox.setButtonTintList(ColorStateList.valueOf(0xFF38BDF8));
        checkBox.setPadding(24, 24, 24, 24);
        card.addView(checkBox);
        return new SettingViewHolder(card);
    }
}
