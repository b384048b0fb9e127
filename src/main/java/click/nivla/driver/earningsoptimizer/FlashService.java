/*
 * Shows a full-screen overlay of one colour on top of other apps and takes it down again.
 * onStartCommand stops the service for the dismiss action or a colour of 0. Otherwise it removes
 * any overlay still shown, adds a new one in the requested colour, and posts a RadarLoadTask after
 * the requested duration. windowManager is fetched in onCreate, and flashView holds the current
 * overlay so that onStartCommand and onDestroy can remove it. The handler posts to the main
 * looper, the same thread the service callbacks run on.
 */
package click.nivla.driver.earningsoptimizer;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.core.CoroutineUtilsKt;
import app.core.EmptyHolder;
import app.core.RadarLoadTask;

    public final class FlashService extends Service {
        public static final EmptyHolder Companion = new EmptyHolder();
        public static final String ACTION_DISMISS = "click.nivla.driver.earningsoptimizer.ACTION_DISMISS_FLASH";
        public static final String EXTRA_COLOR = "extra_color";
        public static final String EXTRA_DURATION_MS = "extra_duration_ms";
        /**
         * Shared by every flash, so clearing it drops whatever an earlier flash left pending.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private WindowManager windowManager;
        private View flashView;

        /**
         * Stops the given instance, after which onDestroy removes the overlay.
         */
        public static void stopFlash(FlashService service){
            stopFlashService(service);
        }

        private static final void stopFlashService(FlashService service){
            service.stopSelf();
        }

        @Override
        @Nullable
        public IBinder onBind(@Nullable Intent intent) {
            // Start-only service: binding yields no interface.
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            this.windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // The isAttachedToWindow check keeps removeView away from a view the WindowManager
            // does not hold, which it would reject.
            View localContainer = this.flashView;
            if (localContainer != null && localContainer.isAttachedToWindow()) {
                WindowManager manager = this.windowManager;
                // windowManager is set in onCreate. If it is null,
                // CoroutineUtilsKt.throwUninitialized is called and the throw ends the branch, so
                // removeView is never reached with null.
                if (manager == null) {
                    CoroutineUtilsKt.throwUninitialized("windowManager");
                    throw null;
                }
                manager.removeView(this.flashView);
            }
            this.flashView = null;
        }

        @Override
        public int onStartCommand( @Nullable Intent intent, int flags, int startId) {
            String action = intent != null ? intent.getAction() : null;
            if (CoroutineUtilsKt.areEqual(action, ACTION_DISMISS)) {
                this.stopSelf();
                return START_NOT_STICKY;
            } else {
                // Missing extras default to colour 0 and 1000 ms. Colour 0 is fully transparent,
                // so a start without a colour extra adds no overlay and stops the service.
                int color = intent != null ? intent.getIntExtra(EXTRA_COLOR, 0) : 0;
                long duration = intent != null ? intent.getLongExtra(EXTRA_DURATION_MS, 1000L) : 1000L;
                if (color == 0) {
                    this.stopSelf();
                    return START_NOT_STICKY;
                } else {
                    // A new flash replaces one still on screen instead of stacking a second window
                    // on top of it.
                    View localContainer = this.flashView;
                    if (localContainer != null && localContainer.isAttachedToWindow()) {
                        WindowManager oldManager = this.windowManager;
                        if (oldManager == null) {
                            CoroutineUtilsKt.throwUninitialized("windowManager");
                            throw null;
                        }

                        oldManager.removeView(this.flashView);
                    }

                    View overlay = new View(this);
                    overlay.setBackgroundColor(color);
                    this.flashView = overlay;
                    // Full screen over other apps (needs the draw-over-other-apps permission). It
                    // neither takes focus nor touches, so touches pass to the app below.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                                    | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                            PixelFormat.TRANSLUCENT);
                    WindowManager manager = this.windowManager;
                    if (manager == null) {
                        CoroutineUtilsKt.throwUninitialized("windowManager");
                        throw null;
                    }

                    manager.addView(this.flashView, layoutParams);
                    // Runs after duration milliseconds, 1000 when the extra is missing; the stop of a
                    // flash this one replaced is dropped, so it cannot cut this one short.
                    this.handler.removeCallbacksAndMessages(null);
                    this.handler.postDelayed(new RadarLoadTask(this, (byte) 5), duration);
                    // The system does not recreate the service after killing it.
                    return START_NOT_STICKY;
                }
            }
        }
    }
