package app.core;

import android.view.View;

/** The two buttons of a hot zone row: kind 0 hands the zone to the row's select callback, 1 to its map callback. */
public final class MenuClickListener implements View.OnClickListener {
    public final ZoneHolder holder;
    public final HotZone zone;
    public final byte kind;

    /**
     * The holder's callbacks are read at click time, not here.
     */
    public MenuClickListener(ZoneHolder holder, HotZone zone, byte kind) {
        this.holder = holder;
        this.zone = zone;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        // Every kind other than 0 goes to the map callback, not only 1.
        if (this.kind == 0) {
            this.holder.onSelect.invoke(this.zone);
        } else {
            this.holder.onOpenMap.invoke(this.zone);
        }
    }
}
