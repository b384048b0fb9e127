/*
 * Collects timing samples measured in microseconds from SystemClock.elapsedRealtimeNanos, keeping
 * a count plus the minimum and maximum. Callers either pass values to record directly, or call
 * start and later close, which records the time elapsed since start. Every 50th sample calls
 * Codec.log, and the statistics reset after 500 samples or after a gap of one second.
 */
package app.core;

import android.os.SystemClock;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Locale;

public class LatencyTracker implements Closeable {
   public static final HashMap trackers = new HashMap<>();
   public int count;
   public long startMicros;
   public long lastMicros;
   public long minValue;
   public long maxValue;

   public LatencyTracker(String name) {
      // Sentinels at the int bounds make the first sample replace both min and max.
      this.minValue = 2147483647L;
      this.maxValue = -2147483648L;
   }

   public void start() {
      this.startMicros = SystemClock.elapsedRealtimeNanos() / 1000L;
   }

   public void record(long value) {
      long now = SystemClock.elapsedRealtimeNanos() / 1000L;
      // lastMicros stays 0 until the first sample, so the first call never triggers the gap reset;
      // samples at 5,000,000 and 6,000,000 µs are exactly one second apart and do reset.
      long last = this.lastMicros;
      // Statistics are reset after a full second without samples.
      if (last != 0L && now - last >= 1000000L) {
         this.count = 0;
         this.startMicros = 0L;
         this.minValue = 2147483647L;
         this.maxValue = -2147483648L;
      }

      this.lastMicros = now;
      this.count++;
      this.minValue = Math.min(this.minValue, value);
      this.maxValue = Math.max(this.maxValue, value);
      if (this.count % 50 == 0) {
         Locale locale = Locale.US;
         Codec.log();
      }

      if (this.count % 500 == 0) {
         this.count = 0;
         // Both resets also zero startMicros, so a later close without a new start goes to the
         // failure path.
         this.startMicros = 0L;
         this.minValue = 2147483647L;
         this.maxValue = -2147483648L;
      }
   }

   public void recordElapsedSince(long startMicros) {
      this.record(SystemClock.elapsedRealtimeNanos() / 1000L - startMicros);
   }

   @Override
   public void close() {
      long start = this.startMicros;
      if (start != 0L) {
         this.recordElapsedSince(start);
         return;
      }
      EventLogger.fail("Did you forget to call start()?");
   }
}
