package app.core;

import click.nivla.driver.earningsoptimizer.AppConfig;
import click.nivla.driver.earningsoptimizer.SettingsActivity;

import java.util.Iterator;

/**
 * One-argument functions chosen by kind over a captured owner. Kind 3 (owner SettingsActivity)
 * turns an app id into its display name, or the id itself when no loaded app has it.
 */
public final class TripActionDispatcher implements Invoker {
    public final byte kind;
    public final Object owner;

    public TripActionDispatcher(Object owner, byte kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 3: {
                SettingsActivity settings = (SettingsActivity) this.owner;
                String appId = (String) arg;
                // Linear scan of the loaded configs; the first matching id wins. An unknown id
                // comes back unchanged, so there is always something to show.
                Iterator<AppConfig> it = settings.appConfigs.iterator();
                while (it.hasNext()) {
                    AppConfig config = it.next();
                    if (CoroutineUtilsKt.areEqual(config.getAppId(), appId)) {
                        return config.getDisplayName();
                    }
                }
                return appId;
            }
            case 6: {
                // One match of the shared pickup/trip pattern (owner: the app id): group 1 is the
                // minutes, group 2 the distance.
                java.util.List groups = ((MatchResultImpl) arg).groupValues();
                String minutes = (String) CollectionUtils.getOrNull(1, groups);
                String distance = (String) CollectionUtils.getOrNull(2, groups);
                return new FareAndMinutes(TripParser.parseMoney(distance, (String) this.owner, false), minutes != null ? IntegerParser.parseInt(minutes) : null);
            }
            default:
                // Only kinds 3 and 6 are handled; any other kind throws.
                throw new IllegalArgumentException("TripActionDispatcher kind " + this.kind);
        }
    }
}
