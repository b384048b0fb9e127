/*
 * Feeds a list of HotZone entries to a RecyclerView, one ZoneHolder row per entry. Each row shows
 * a 1-based rank, a heat label and a color derived from the zone's heatLevel ordinal, payment and
 * score figures, and the distance with center coordinates. The two click listeners passed in are
 * handed to every new holder. Each bind attaches fresh MenuClickListener instances that carry the
 * bound zone, with byte 0 for the select button and byte 1 for the map button.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import click.nivla.driver.earningsoptimizer.R;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

public final class HotZoneAdapter extends RecyclerView.Adapter<ZoneHolder> {
    public final List<HotZone> items;
    public final HotZoneClickListener onSelect;
    public final HotZoneClickListener onOpenMap;

    public HotZoneAdapter(List<HotZone> list, HotZoneClickListener hotZoneClickListener, HotZoneClickListener hotZoneClickListener2) {
        this.items = list;
        this.onSelect = hotZoneClickListener;
        this.onOpenMap = hotZoneClickListener2;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        return this.items.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(ZoneHolder holder, int position) {
        holder.getClass();
        HotZone zoneData = this.items.get(position);
        // Ranks are 1-based, so the item at position 0 is shown as #1.
        int rankNumber = position + 1;
        zoneData.getClass();
        Zone zone = zoneData.heatLevel;
        int ordinal = zone.ordinal();
        String zoneLabel;
        // Ordinal 0 is labeled VERDE, 1 AMARILLA and 2 ROJA, and any further ordinal throws
        // PreconditionException.
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    throw new PreconditionException();
                }
                zoneLabel = "ROJA";
            } else {
                zoneLabel = "AMARILLA";
            }
        } else {
            zoneLabel = "VERDE";
        }
        // The hourly and per-km averages use %.0f, so 152.6 is shown as 153, and number formatting
        // follows the device locale.
        String tripsText = String.format(Locale.getDefault(), "#%d  %s  |  %d viajes  |  $%.0f/H  |  $%.0f/KM", rankNumber, zoneLabel, zoneData.tripCount, zoneData.avgHourly, zoneData.avgPerKm);
        holder.titleText.setText(tripsText);
        String detailText = String.format(Locale.getDefault(), "Promedio pago: $%.2f   Score: %.1f", zoneData.avgPrice, zoneData.score);
        holder.detailText.setText(detailText);
        Number distance = zoneData.distanceKm;
        // A null distanceKm produces the no-GPS-permission text instead of a number.
        String distanceText = distance != null ? String.format(Locale.getDefault(), "Distancia: %.2f km", distance.doubleValue()) : "Distancia: N/D (sin permiso GPS)";
        holder.locationText.setText(String.format(Locale.getDefault(), "%s  |  Centro: %.6f, %.6f", distanceText, zoneData.centerLat, zoneData.centerLon));
        int ordinal2 = zone.ordinal();
        int colorValue;
        // The colors are packed ARGB ints, chosen in the same ordinal order as the labels above.
        if (ordinal2 != 0) {
            if (ordinal2 != 1) {
                if (ordinal2 != 2) {
                    throw new PreconditionException();
                }
                colorValue = -1096636;
            } else {
                colorValue = -340971;
            }
        } else {
            colorValue = -14498466;
        }
        holder.colorBar.setBackgroundColor(colorValue);
        holder.selectButton.setOnClickListener(new MenuClickListener(holder, zoneData, (byte) 0));
        holder.mapButton.setOnClickListener(new MenuClickListener(holder, zoneData, (byte) 1));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final ZoneHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        parent.getClass();
        // Rows are inflated with attachToRoot set to false because RecyclerView attaches them
        // itself.
        return new ZoneHolder(Objects.requireNonNull(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_zone, parent, false)), this.onSelect, this.onOpenMap);
    }
}
