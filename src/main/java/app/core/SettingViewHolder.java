package app.core;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;

/** Row of the order dialog: the card built by ItemAdapter and its checkbox. */
public final class SettingViewHolder extends RecyclerView.ViewHolder {
    public final MaterialCheckBox checkBox;

    public SettingViewHolder(MaterialCardView card) {
        super(card);
        // The card must hold a view with the id android.R.id.checkbox, or checkBox is null.
        this.checkBox = card.findViewById(android.R.id.checkbox);
    }
}
