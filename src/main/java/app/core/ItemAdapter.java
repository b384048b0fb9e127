/*
 * Shows a list of SettingItem entries as checkbox rows in a RecyclerView, building every row in
 * code rather than from a layout. onCreateViewHolder assembles a rounded card holding an icon and
 * a checkbox that fills the rest of the row. onBindViewHolder copies an item's label and enabled
 * state into the holder's checkbox and attaches a CheckChangeListener tied to that item and this
 * adapter. The items list is held by reference, so getItemCount reflects later changes to it.
 */
package app.core;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;

public final class ItemAdapter extends RecyclerView.Adapter {

    public final ArrayList items;
    public final ExportTask listener;

    public ItemAdapter(ArrayList items, ExportTask listener) {
        this.items = items;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        SettingViewHolder holder = (SettingViewHolder) viewHolder;

        SettingItem item = (SettingItem) this.items.get(i);
        MaterialCheckBox cb = holder.checkBox;
        cb.setText(item.label);
        // Clearing the listener first keeps setChecked on a recycled view from firing the previous
        // item's listener and changing the wrong item.
        cb.setOnCheckedChangeListener(null);
        cb.setChecked(item.enabled);
        cb.setOnCheckedChangeListener(new CheckChangeListener(item, this, (byte) 2));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        parent.getClass();

        MaterialCardView container = new MaterialCardView(parent.getContext());
        container.setId(android.R.id.background);
        container.setRadius(24.0f);
        // Negative ints here are opaque ARGB colors, because a full alpha byte sets the sign bit.
        container.setCardBackgroundColor(-14800581);
        container.setStrokeWidth(2);
        container.setStrokeColor(-13418155);
        // Margins and padding in this method are raw pixels, not dp, so their on-screen size
        // changes with screen density.
        ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(32, 12, 32, 12);
        container.setLayoutParams(params);

        LinearLayout linearLayout = new LinearLayout(parent.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        linearLayout.setPadding(40, 30, 40, 30);

        ImageView imageView = new ImageView(parent.getContext());
        imageView.setId(android.R.id.icon1);
        imageView.setImageResource(android.R.drawable.ic_menu_sort_by_size);
        imageView.setImageTintList(ColorStateList.valueOf(-7035976));
        ViewGroup.MarginLayoutParams params2 = new LinearLayout.LayoutParams(60, 60);
        params2.setMargins(0, 0, 24, 0);
        imageView.setLayoutParams(params2);

        MaterialCheckBox checkBox = new MaterialCheckBox(parent.getContext());
        checkBox.setId(android.R.id.checkbox);
        checkBox.setTextColor(Color.WHITE);
        checkBox.setTextSize(15.0f);
        checkBox.setTypeface(null, Typeface.BOLD);
        checkBox.setButtonTintList(ColorStateList.valueOf(-13058568));
        // Zero width with weight 1 lets the checkbox take all the horizontal space left after the
        // 60-pixel icon and its 24-pixel right margin.
        checkBox.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));

        linearLayout.addView(imageView);
        linearLayout.addView(checkBox);
        container.addView(linearLayout);

        return new SettingViewHolder(container);
    }
}
