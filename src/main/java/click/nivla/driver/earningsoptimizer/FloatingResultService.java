/*
 * Runs as a foreground service that shows a text result in a small draggable panel over other
 * apps. It closes the panel after a time that grows with the text's word count. onStartCommand
 * handles the dismiss action through dismissAndStop; otherwise it enters the foreground with a
 * silent, lowest-priority notification. It then stops for blank text, or replaces any panel on
 * screen with a new one styled from the default shared preferences. The Handler carries the
 * auto-close task; dismissAndStop, onDestroy and the replacement step each clear it before
 * removing the panel, so an older timer cannot close a newer one.
 */
package click.nivla.driver.earningsoptimizer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.ApiCompatHelper;
import app.core.CoroutineUtilsKt;
import app.core.EmptyMarkerA2;
import app.core.FloatingPanelTouchListener;
import app.core.FloatingResultTask;
import app.core.ArrayUtils;
import app.core.NumberParser;
import app.core.StringUtils;

    public final class FloatingResultService extends Service {
        public static final EmptyMarkerA2 Companion = new EmptyMarkerA2();
        public static final String EXTRA_TEXT = "extra_text";
        public static final String ACTION_DISMISS = "click.nivla.driver.earningsoptimizer.ACTION_DISMISS_FLOATING";
        /**
         * Notification id passed to startForeground below API 34.
         */
        private static final int FLOATING_NOTIF_ID = 3001;
        private final Handler handler = new Handler(Looper.getMainLooper());

        /**
         * The panel on screen; null before the first panel and after dismissAndStop or onDestroy.
         */
        public FrameLayout floatingView;

        public WindowManager windowManager;

        public static void dismissFloating(FloatingResultService service) {
            dismissAndStopService(service);
        }

        /**
         * Registers the channel on every call, then builds the ongoing, silent notification that
         * keeps the service in the foreground.
         */
        private final Notification buildNotification() {
            // A channel that already exists keeps its stored importance and sound, so changing
            // those here needs a new channel id.
            NotificationChannel channel = new NotificationChannel("floating_result_silent_channel_v2", "Servicio Silencioso", NotificationManager.IMPORTANCE_MIN);
            channel.setShowBadge(false);
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.enableVibration(false);
            NotificationManager notifManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            notifManager.createNotificationChannel(channel);
            // The priority is used on devices without notification channels.
            return (new NotificationCompat.Builder(this, channel.getId())).setContentTitle("EarningsOptimizer").setContentText("Mostrando información").setSmallIcon(R.mipmap.ic_launcher).setPriority(NotificationCompat.PRIORITY_MIN).setSilent(true).setOngoing(true).build();
        }

        /**
         * Pending auto-close tasks are cancelled first. Removal errors are swallowed so that
         * stopping still happens. stopForeground(true) then takes the notification down before the
         * service stops.
         */
        public final void dismissAndStop() {
            handler.removeCallbacksAndMessages(null);
            View localContainer = this.floatingView;
            if (localContainer != null) {
                try {
                    if (localContainer.isAttachedToWindow()) {
                        WindowManager manager = this.windowManager;
                        if (manager == null) {
                            CoroutineUtilsKt.throwUninitialized("windowManager");
                            throw null;
                        }
                        manager.removeView(localContainer);
                    }
                } catch (Exception e) {
                }
            }

            this.floatingView = null;
            this.stopForeground(true);
            this.stopSelf();
        }

        private static final void dismissAndStopService(FloatingResultService service) {
            service.dismissAndStop();
        }

        private final String safeGetString(String key, String fallback) {
            // packageName + "_preferences" is the file the default shared preferences use. A
            // missing or null value yields fallback.
            SharedPreferences prefs = this.getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);

            String result;
            try {
                String stored = prefs.getString(key, fallback);
                result = stored == null ? fallback : stored;
            } catch (Exception e) {
                // The preference may hold a non-string value
                Object raw = prefs.getAll().get(key);
                // For example, an int 16 stored under floating_text_size comes back as "16". A key
                // absent from the map gives fallback.
                result = raw != null ? raw.toString() : fallback;
            }
            return result;
        }

        @Override
        @Nullable
        public android.os.IBinder onBind(@Nullable Intent intent) {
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
            // Same cleanup as dismissAndStop, minus stopSelf, since the service is already being
            // destroyed.
            handler.removeCallbacksAndMessages(null);
            View localContainer = this.floatingView;
            if (localContainer != null) {
                try {
                    if (localContainer.isAttachedToWindow()) {
                        WindowManager manager = this.windowManager;
                        if (manager == null) {
                            CoroutineUtilsKt.throwUninitialized("windowManager");
                            throw null;
                        }

                        manager.removeView(localContainer);
                    }
                } catch (Exception e) {
                }
            }

            this.floatingView = null;
            this.stopForeground(true);
        }

        @Override
        public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
            String action = intent != null ? intent.getAction() : null;
            if (CoroutineUtilsKt.areEqual(action, ACTION_DISMISS)) {
                this.dismissAndStop();
                return START_NOT_STICKY;
            } else {
                // The service enters the foreground before the text is checked, so even a start
                // that ends in stopSelf below has done so. On API 34 and up the call goes through
                // ApiCompatHelper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    ApiCompatHelper.startFloatingForeground(this, buildNotification());
                } else {
                    this.startForeground(FLOATING_NOTIF_ID, this.buildNotification());
                }

                String resultText = intent != null ? intent.getStringExtra(EXTRA_TEXT) : null;
                // Null or blank text shows nothing and stops the service.
                if (resultText != null && !StringUtils.isBlank(resultText)) {
                    // Cancels the previous panel's auto-close before removing that panel, so its
                    // timer cannot close the panel added below.
                    handler.removeCallbacksAndMessages(null);
                    View localContainer = this.floatingView;
                    if (localContainer != null) {
                        try {
                            if (localContainer.isAttachedToWindow()) {
                                WindowManager oldManager = this.windowManager;
                                if (oldManager == null) {
                                    CoroutineUtilsKt.throwUninitialized("windowManager");
                                    throw null;
                                }

                                oldManager.removeView(localContainer);
                            }
                        } catch (Exception e) {
                        }
                    }

                    String bgColorName = this.safeGetString("floating_bg_color_name", "Negro (semi-transp.)");
                    String textColorName = this.safeGetString("floating_text_color_name", "Blanco");
                    // Any name not listed, including the default, maps to the black background.
                    // The strings are #AARRGGBB, and C8 is an alpha of 200 out of 255, which gives
                    // the partial transparency.
                    String bgColor = CoroutineUtilsKt.areEqual(bgColorName, "Gris Oscuro (semi-transp.)") ? "#C8333333" : (CoroutineUtilsKt.areEqual(bgColorName, "Azul Oscuro (semi-transp.)") ? "#C800008B" : "#C8000000");
                    String mappedColor;
                    // Any name not listed, including the default "Blanco", maps to white.
                    switch (textColorName) {
                        case "Amarillo":
                            mappedColor = "#FFFF00";
                            break;
                        case "Cian Claro":
                            mappedColor = "#E0FFFF";
                            break;
                        case "Verde Lima":
                            mappedColor = "#ADFF2F";
                            break;
                        default:
                            mappedColor = "#FFFFFF";
                    }

                    String textSizeStr = this.safeGetString("floating_text_size", "14");

                    int bgColorInt;
                    try {
                        bgColorInt = Color.parseColor(bgColor);
                    } catch (Exception e) {
                        bgColorInt = Color.parseColor("#C8000000");
                    }

                    int textColorInt;
                    try {
                        textColorInt = Color.parseColor(mappedColor);
                    } catch (Exception e) {
                        textColorInt = Color.WHITE;
                    }

                    // A size that does not parse as a float, such as "abc", falls back to 14.
                    // TextView.setTextSize(float) treats the number as sp.
                    Float parsedSize = NumberParser.parseFloatOrNull(textSizeStr);
                    float textSize = parsedSize != null ? parsedSize : 14.0F;
                    TextView textView = new TextView(this);
                    textView.setText(resultText);
                    textView.setTextColor(textColorInt);
                    // Padding is in pixels, not dp.
                    textView.setPadding(32, 24, 32, 24);
                    textView.setTextSize(textSize);
                    SharedPreferences prefs = this.getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
                    float density = this.getResources().getDisplayMetrics().density;
                    // The saved position is in pixels. When absent it defaults to 12 dp and 28 dp
                    // converted by density; density 2.5 gives 30 and 70.
                    int savedX = prefs.getInt("floating_result_x", (int)(12.0F * density));
                    int savedY = prefs.getInt("floating_result_y", (int)(28.0F * density));
                    // Wraps its content. It is only not focusable, so the panel still receives
                    // touches for dragging while key input goes to the app below.
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                            WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                            PixelFormat.TRANSLUCENT);
                    // x and y are offsets from the top-left corner.
                    params.gravity = Gravity.START | Gravity.TOP;
                    params.x = savedX;
                    params.y = savedY;
                    FrameLayout draggableContainer = new FrameLayout(this);
                    GradientDrawable bgDrawable = new GradientDrawable();
                    bgDrawable.setShape(GradientDrawable.RECTANGLE);
                    float containerDensity = draggableContainer.getResources().getDisplayMetrics().density;
                    // A 16 dp corner radius converted to pixels. The stroke width below is 2 px.
                    bgDrawable.setCornerRadius(containerDensity * 16.0F);
                    bgDrawable.setColor(bgColorInt);
                    bgDrawable.setStroke(2, Color.parseColor("#334155"));
                    draggableContainer.setBackground(bgDrawable);
                    draggableContainer.setElevation(10.0F);
                    draggableContainer.addView(textView);
                    FloatingPanelTouchListener touchListener = new FloatingPanelTouchListener(params, draggableContainer, this, prefs);
                    draggableContainer.setOnTouchListener(touchListener);
                    this.floatingView = draggableContainer;
                    WindowManager manager = this.windowManager;
                    if (manager == null) {
                        CoroutineUtilsKt.throwUninitialized("windowManager");
                        throw null;
                    }

                    manager.addView(draggableContainer, params);
                    // Word count decides how long the result stays on screen
                    Matcher matcher = Pattern.compile("\\s+").matcher(resultText);
                    List wordList;
                    if (!matcher.find()) {
                        wordList = ArrayUtils.singletonListOf(resultText);
                    } else {
                        ArrayList<String> words = new ArrayList<>(10);
                        int start = 0;
                        do {
                            words.add(resultText.subSequence(start, matcher.start()).toString());
                            start = matcher.end();
                        } while (matcher.find());
                        words.add(resultText.subSequence(start, resultText.length()).toString());
                        wordList = words;
                    }
                    // The panel stays 450 ms per word, at least 5 s and at most 15 s. For example,
                    // 4 words give 5000 ms, 20 give 9000 ms, and 40 give 18000 ms capped to 15000.
                    long lengthDelay = Math.max(5000L, (long)wordList.size() * 450L);
                    long autoClose = Math.min(15000L, lengthDelay);

                    // Posted on the handler that each removal path clears before taking the panel
                    // down.
                    handler.postDelayed(new FloatingResultTask(this, (byte) 0), autoClose);
                    return START_NOT_STICKY;
                } else {
                    this.stopSelf();
                    return START_NOT_STICKY;
                }
            }
        }
    }
