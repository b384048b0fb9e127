package click.nivla.driver.earningsoptimizer;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import app.core.CoroutineUtilsKt;
import app.core.EmptyHolder;
import app.core.RadarLoadTask;

    /**
     * Shows a full-screen solid-colour overlay for a given duration.
     */
    public final class FlashService extends Service {
        public static final EmptyHolder Companion = new EmptyHolder();
        public static final String ACTION_DISMISS = "click.nivla.driver.earningsoptimizer.ACTION_DISMISS_FLASH";
        public static final String EXTRA_COLOR = "extra_color";
        public static final String EXTRA_DURATION_MS = "extra_duration_ms";
        private final Handler handler = new Handler(Looper.getMainLooper());
        private WindowManager windowManager;
        private View flashView;

        public static void stopFlashFromCompanion(FlashService service){
            stopSelfFromLambda(service);
        }

        private static final void stopSelfFromLambda(FlashService service){
            service.stopSelf();
        }

        @Override
        @Nullable
        public IBinder onBind(@Nullable Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            this.windowManager = (WindowManager) this.getSystemService("window");
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            View localContainer = this.flashView;
            if (localContainer != null ? localContainer.isAttachedToWindow() : false) {
                WindowManager manager = this.windowManager;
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
            // A null intent is treated as a start with no extras.
            String action = intent != null ? intent.getAction() : null;
            if (CoroutineUtilsKt.areEqual(action, "click.nivla.driver.earningsoptimizer.ACTION_DISMISS_FLASH")) {
                this.stopSelf();
                return 2;
            } else {
                int color = intent != null ? intent.getIntExtra("extra_color", 0) : 0;
                long duration = intent != null ? intent.getLongExtra("extra_duration_ms", 1000L) : 1000L;
                // Colour 0 is what a missing extra yields and is fully transparent, so the service
                // stops instead of showing anything.
                if (color == 0) {
                    this.stopSelf();
                    return 2;
                } else {
                    View localContainer = this.flashView;
                    // Replaces a flash still on screen rather than stacking a second overlay.
                    // removeView on a detached view throws, hence the attached check.
                    if (localContainer != null ? localContainer.isAttachedToWindow() : false) {
                        WindowManager oldManager = this.windowManager;
                        if (oldManager == null) {
                            CoroutineUtilsKt.throwUninitialized("windowManager");
                            throw null;
                        }

                        oldManager.removeView(this.flashView);
                    }

                    View it = new View(this);
                    it.setBackgroundColor(color);
                    this.flashView = it;
                    // 2038 is TYPE_APPLICATION_OVERLAY, which needs the draw-over-other-apps
                    // permission.
                    int overlayType =  2038;
                    // Full screen. The flags are not focusable, not touchable, layout in screen
                    // and hardware accelerated, so touches pass to the app below. -3 is
                    // translucent.
                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(-1, -1, overlayType, 16777496, -3);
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
                    // 2 is START_NOT_STICKY, so the system does not recreate the service after
                    // killing it.
                    return 2;
                }
            }
        }
    }
