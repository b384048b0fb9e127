/*
 * Callable that runs the detector's nested call mlDetector.b.b on the stored ImageUtils input and
 * returns its result. The call is wrapped in a LatencyTracker section so its time is tracked.
 * Tracker registration goes through the static LatencyTracker.trackers map under a fixed key.
 */
package app.core;

import com.google.mlkit.vision.common.internal.MobileVisionBase;
import com.google.mlkit.vision.text.internal.zzn;

import java.util.HashMap;
import java.util.concurrent.Callable;

public final class TextDetectorTask implements Callable {

    public final zzn detector;

    public final ImageUtils input;

    public TextDetectorTask(zzn detector, ImageUtils input) {
        this.detector = detector;
        this.input = input;
    }

    @Override
    public Object call() throws TaskException {
        zzn mlDetector = detector;
        ImageUtils imgUtils = input;
        HashMap traces = LatencyTracker.trackers;
        TraceSupport.prepare();
        int traceLevel = TraceSettings.level;
        TraceSupport.prepare();

        LatencyTracker trace;
        // parseBoolean("") is always false, so the disabled tracker is used
        if (!Boolean.parseBoolean("")) {
            trace = DisabledTracker.INSTANCE;
        } else {
            HashMap registered = LatencyTracker.trackers;
            if (registered.get("detectorTaskWithResource#run") == null) {
                registered.put("detectorTaskWithResource#run", new LatencyTracker("detectorTaskWithResource#run"));
            }
            trace = (LatencyTracker) registered.get("detectorTaskWithResource#run");
        }
        // The tracker is started just before the call and, being the try-with-resources resource,
        // closed after it whether the detector returns or throws TaskException.
        trace.start();
        try (LatencyTracker section = trace) {
            return mlDetector.b.b(imgUtils);
        }
    }
}
