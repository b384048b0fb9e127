/*
 * Click listener for the trip history screen that chooses its action from the kind byte given at
 * construction. 0 shows the clear-history dialog, 1 and 2 handle the start and end dates, 3
 * applies filters, 4 shows export options, 5 opens KML and 6 imports from Uber. Any other value
 * opens the incidents map.
 */
package app.core;

import android.view.View;

import click.nivla.driver.earningsoptimizer.TripHistoryActivity;

/**
 * Listener de clics de la pantalla de historial; la acción depende del tipo indicado.
 */
public final class TripHistoryClickListener implements View.OnClickListener {
    public TripHistoryClickListener(TripHistoryActivity activity, byte b) {
        this.kind = b;
        this.activity = activity;
    }
    public final byte kind;
    public final TripHistoryActivity activity;

    @Override
    public final void onClick(View view) {
        byte b = kind;
        TripHistoryActivity activity = this.activity;
        // Because default covers every unlisted byte, an unexpected kind value opens the incidents
        // map instead of failing.
        switch (b) {
            case 0:
                TripHistoryActivity.showClearHistoryDialog(activity, view);
                return;
            case 1:
                TripHistoryActivity.onStartDateClicked(activity, view);
                return;
            case 2:
                TripHistoryActivity.onEndDateClicked(activity, view);
                return;
            case 3:
                TripHistoryActivity.onApplyFiltersClicked(activity, view);
                return;
            case 4:
                TripHistoryActivity.showExportOptions(activity, view);
                return;
            case 5:
                TripHistoryActivity.onOpenKmlClicked(activity, view);
                return;
            case 6:
                TripHistoryActivity.onImportUberClicked(activity, view);
                return;
            default:
                TripHistoryActivity.openIncidentsMap(activity, view);
                return;
        }
    }
}
