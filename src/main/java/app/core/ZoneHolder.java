package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import click.nivla.driver.earningsoptimizer.R;

/** Row of the hot zones list (item_hot_zone); keeps the two click callbacks for its buttons. */
public final class ZoneHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView detailText;
    public final TextView locationText;
    public final View colorBar;
    public final View selectButton;
    public final View mapButton;
    public final HotZoneClickListener onSelect;
    public final HotZoneClickListener onOpenMap;

    /**
     * Views are looked up once per row; an id missing from the layout leaves its field null.
     */
    public ZoneHolder(View view, HotZoneClickListener onSelect, HotZoneClickListener onOpenMap) {
        super(view);
        // The callbacks are only stored; no click listener is set in this constructor.
        this.onSelect = onSelect;
        this.onOpenMap = onOpenMap;
        this.titleText = view.findViewById(R.id.text_zone_title);
        this.detailText = view.findViewById(R.id.text_zone_detail);
        this.locationText = view.findViewById(R.id.text_zone_location);
        this.colorBar = view.findViewById(R.id.view_zone_color);
        this.selectButton = view.findViewById(R.id.btn_zone_radar);
        this.mapButton = view.findViewById(R.id.btn_zone_map);
    }
}
