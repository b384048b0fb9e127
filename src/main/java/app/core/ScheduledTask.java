/*
 * Runs one of two deferred jobs, chosen by kind when the constructor is picked. Kind 0 looks up a
 * transport backend by name, decorates the event, and runs a KeyBuilder inside the runtime's
 * critical-section guard. Kind 1 fills a LogEventDetails for a Holder and passes the Holder to the
 * component's event logger. owner, source and payload change meaning with kind, so each branch
 * casts them back to the types its constructor took.
 */
package app.core;

import android.content.res.Resources;

import androidx.core.os.ConfigurationCompat;
import androidx.core.os.LocaleListCompat;

import com.google.android.datatransport.runtime.backends.TransportBackend;

import java.util.Arrays;
import java.util.Locale;
import java.util.logging.Logger;

public final class ScheduledTask implements Runnable {
    /**
     * 0 comes from the transport constructor; any other value runs the logging branch.
     */
    public final byte kind;
    /**
     * Transport runtime or ComponentImpl, depending on kind.
     */
    public final Object owner;
    public final Object source;
    public final Object payload;

    /**
     * Builds the logging job (kind 1).
     */
    public ScheduledTask(ComponentImpl componentImpl, Holder holder, String logSourceName) {
        this.kind = (byte) 1;
        this.owner = componentImpl;
        this.source = holder;
        this.payload = logSourceName;
    }

    /**
     * Builds the transport job; the event is not decorated until run.
     */
    public ScheduledTask(TransportRuntime transportRuntime, TransportContextImpl transportContextImpl, EventInternal eventInternal) {
        this.kind = (byte) 0;
        this.owner = transportRuntime;
        this.source = transportContextImpl;
        this.payload = eventInternal;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                TransportRuntime transportRuntime = (TransportRuntime) this.owner;
                TransportContextImpl transportContextImpl = (TransportContextImpl) this.source;
                String backendName = transportContextImpl.backendName;
                EventInternal eventInternal = (EventInternal) this.payload;
                Logger logger = TransportRuntime.LOGGER;
                try {
                    // A missing backend only logs a warning and drops the event; nothing reaches
                    // the caller.
                    TransportBackend backend = transportRuntime.backendRegistry.getBackend(backendName);
                    if (backend == null) {
                        String message = "Transport backend '" + backendName + "' is not registered";
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    } else {
                        // The decorated event, with the runtime and context, goes into a kind-3
                        // KeyBuilder that runCriticalSection executes under the guard.
                        EventInternal decorated = ((TransportBackendImpl) backend).decorate(eventInternal);
                        CriticalSectionGuard guard = transportRuntime.guard;
                        KeyBuilder keyBuilder = new KeyBuilder(transportRuntime, transportContextImpl, decorated, (byte) 3);
                        ((CriticalSectionGuardImpl) guard).runCriticalSection(keyBuilder);
                    }
                } catch (Exception e) {
                    // Every exception in this branch is logged, so run does not throw from the
                    // transport path.
                    logger.warning("Error scheduling event " + e.getMessage());
                }
                break;
            default:
                ComponentImpl componentImpl = (ComponentImpl) this.owner;
                Holder holder = (Holder) this.source;
                EventType eventName = EventType.INPUT_IMAGE_CONSTRUCTION;
                String logSourceName = (String) this.payload;
                // The Holder's builder is mutated in place; its event name is set before the
                // details are attached.
                KeyBuilder builder = (KeyBuilder) holder.eventBuilder;
                builder.eventName = eventName;
                SourceConfig sourceConfig = (SourceConfig) builder.sourceConfig;
                String sourceId;
                // A missing config, a null id or an empty id all fall back to "NA".
                if (sourceConfig != null) {
                    sourceId = sourceConfig.sourceId;
                    if (sourceId == null || sourceId.isEmpty()) {
                        sourceId = "NA";
                    }
                } else {
                    sourceId = "NA";
                }
                LogEventDetails details = new LogEventDetails();
                details.packageName = componentImpl.packageName;
                details.versionName = componentImpl.versionName;
                ArrayBackedList languages;
                // Locking on the class lets one thread build the language list, which is then
                // cached and reused by every later run.
                synchronized (ComponentImpl.class) {
                    languages = ComponentImpl.cachedLanguages;
                    if (languages == null) {
                        LocaleListCompat locales = ConfigurationCompat.getLocales(Resources.getSystem()
                                .getConfiguration());
                        // Tags are collected into a growable array that starts with 4 slots.
                        Object[] tags = new Object[4];
                        int index = 0;
                        int count = 0;
                        while (index < locales.size()) {
                            Locale locale = locales.get(index);
                            // Each locale becomes a BCP 47 tag such as "es-MX", in the order of
                            // the system configuration.
                            String tag = locale.toLanguageTag();
                            tag.getClass();
                            int newCount = count + 1;
                            int length = tags.length;
                            // Growth happens only when the array is full. The fifth tag turns 4
                            // slots into 4 + 2 + 1 = 7, and the eighth turns 7 into 11.
                            if (length < newCount) {
                                // grow the backing array by about half, capped at Integer.MAX_VALUE
                                int newLength = length + (length >> 1) + 1;
                                if (newLength < newCount) {
                                    int highestOneBit = Integer.highestOneBit(count);
                                    newLength = highestOneBit + highestOneBit;
                                }
                                // length + length/2 + 1 can pass Integer.MAX_VALUE and wrap to a
                                // negative value; it is clamped instead.
                                if (newLength < 0) {
                                    newLength = Integer.MAX_VALUE;
                                }
                                tags = Arrays.copyOf(tags, newLength);
                            }
                            tags[count] = tag;
                            index++;
                            count = newCount;
                        }
                        // No locales gives the shared EMPTY list instead of a new empty one.
                        if (count == 0) {
                            languages = ArrayBackedList.EMPTY;
                        } else {
                            languages = new ArrayBackedList(tags, count);
                        }
                        ComponentImpl.cachedLanguages = languages;
                    }
                }
                details.languages = languages;
                details.enabled = Boolean.TRUE;
                details.logSource = sourceId;
                details.logSourceName = logSourceName;
                // A present override wins; otherwise the supplier is asked each time this runs.
                details.sdkVersion = componentImpl.versionOverride.isPresent() ? componentImpl.versionOverride.get() : componentImpl.versionSupplier.get();
                // The log version is always 10, whatever the component reports.
                details.logVersion = 10;
                details.instanceInfo = componentImpl.instanceInfo;
                // Details are attached before logging, since the logger receives only the Holder.
                holder.logEvent = details;
                componentImpl.eventLogger.log(holder);
                break;
        }
    }
}
