package app.core;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import click.nivla.driver.earningsoptimizer.R;

/** The views of one trip history row (item_trip_history). */
public final class TransactionHistoryViewHolder extends RecyclerView.ViewHolder {
    public final TextView priceView;
    public final TextView distanceView;
    public final TextView timeView;
    public final TextView appDateView;
    public final TextView classificationView;
    public final TextView perKmView;
    public final TextView perHourView;
    public final TextView indicatorView;
    public final TextView rulesView;

    /**
     * Each view is looked up once, so binding a recycled row needs no further findViewById. Every
     * id must exist in the row layout, or the field is null and the first use of it throws.
     * indicatorView is cast to TextView too, so that id must name a TextView.
     */
    public TransactionHistoryViewHolder(View view) {
        super(view);
        this.priceView = (TextView) view.findViewById(R.id.text_trip_price);
        this.distanceView = (TextView) view.findViewById(R.id.text_trip_distance);
        this.timeView = (TextView) view.findViewById(R.id.text_trip_time);
        this.appDateView = (TextView) view.findViewById(R.id.text_trip_app_date);
        this.classificationView = (TextView) view.findViewById(R.id.text_trip_classification);
        this.perKmView = (TextView) view.findViewById(R.id.text_trip_per_km);
        this.perHourView = (TextView) view.findViewById(R.id.text_trip_per_hour);
        this.indicatorView = (TextView) view.findViewById(R.id.view_trip_indicator);
        this.rulesView = (TextView) view.findViewById(R.id.text_trip_rules);
    }
}
