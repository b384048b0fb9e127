/*
 * Bundles a kind code and two values into one Runnable, so that many deferred actions can share a
 * single class. These actions include hot-zone and trip-screen UI updates, callback deliveries,
 * overlay tap handling, profile writing and rule-set versioning in the trip database. The
 * constructor only stores its arguments. run then casts first and second to the types its kind
 * expects, so each kind must be paired with matching objects or a ClassCastException follows.
 * Nothing is kept between runs beyond state on the objects passed in, such as the tap count that
 * kind 4 resets.
 */
package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.constraintlayout.motion.widget.ViewTransition;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.util.Consumer;
import androidx.lifecycle.DispatchQueue;
import androidx.profileinstaller.ProfileInstaller;
import androidx.recyclerview.widget.RecyclerView;

import click.nivla.driver.earningsoptimizer.HotZonesActivity;
import click.nivla.driver.earningsoptimizer.OverlayService;
import click.nivla.driver.earningsoptimizer.R;
import click.nivla.driver.earningsoptimizer.RuleSet;
import click.nivla.driver.earningsoptimizer.TripDetailActivity;
import click.nivla.driver.earningsoptimizer.TripHistoryActivity;
import click.nivla.driver.earningsoptimizer.TripRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.Executors;

public final class SaveRulesTask implements Runnable {
    /**
     * Values 0 to 13 have their own branches; any other value, including negative bytes, reaches
     * the default branch.
     */
    public final byte kind;
    /**
     * Both operands have no fixed type; each branch casts them, so their meaning depends entirely
     * on kind.
     */
    public final Object first;
    public final Object second;

    public SaveRulesTask(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The kind selects which deferred action runs with the two captured values.
        switch (this.kind) {
            case 0:
                // The queue's private enqueue: offer the runnable, then drain.
                try {
                    java.lang.reflect.Method enqueue = DispatchQueue.class.getDeclaredMethod("enqueue", Runnable.class);
                    enqueue.setAccessible(true);
                    // Any failure to look up or invoke the method, including an exception thrown
                    // inside it, is rethrown unchecked as IllegalStateException.
                    enqueue.invoke(this.first, this.second);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            case 1:
                List list = (List) this.first;
                HotZonesActivity hotZonesActivity = (HotZonesActivity) this.second;
                // An empty list leaves the recycler's current adapter untouched and only swaps
                // which view is visible.
                if (list.isEmpty()) {
                    View shownEmptyView = hotZonesActivity.emptyTextView;
                    if (shownEmptyView == null) {
                        // If a view field is unset, the helper is given the field's name and the
                        // branch ends in a throw rather than touching a null view.
                        CoroutineUtilsKt.throwUninitialized("emptyView");
                        throw null;
                    }
                    shownEmptyView.setVisibility(View.VISIBLE);
                    View hiddenRecycler = hotZonesActivity.recyclerHotZones;
                    if (hiddenRecycler == null) {
                        CoroutineUtilsKt.throwUninitialized("recycler");
                        throw null;
                    }
                    hiddenRecycler.setVisibility(View.GONE);
                    return;
                }
                View hiddenEmptyView = hotZonesActivity.emptyTextView;
                if (hiddenEmptyView == null) {
                    CoroutineUtilsKt.throwUninitialized("emptyView");
                    throw null;
                }
                hiddenEmptyView.setVisibility(View.GONE);
                View shownRecycler = hotZonesActivity.recyclerHotZones;
                if (shownRecycler == null) {
                    CoroutineUtilsKt.throwUninitialized("recycler");
                    throw null;
                }
                shownRecycler.setVisibility(View.VISIBLE);
                RecyclerView recyclerView = hotZonesActivity.recyclerHotZones;
                if (recyclerView == null) {
                    CoroutineUtilsKt.throwUninitialized("recycler");
                    throw null;
                }
                // A fresh adapter is built on every non-empty result; the two listeners share the
                // activity and differ only by their kind byte, 0 and 1.
                recyclerView.setAdapter(new HotZoneAdapter(list, new HotZoneClickListener(hotZonesActivity, (byte) 0), new HotZoneClickListener(hotZonesActivity, (byte) 1)));
                return;
            case 2:
                ((CoroutineBlock) this.first).invoke(Boolean.FALSE, "No se pudo conectar con el servidor: ".concat(((Exception) this.second).getLocalizedMessage() != null ? ((Exception) this.second).getLocalizedMessage() : "Error de red"));
                return;
            case 3:
                ((Consumer) this.first).accept((Location) this.second);
                return;
            case 4:
                OverlayDragListener overlayDragListener = (OverlayDragListener) this.first;
                OverlayService overlayService = (OverlayService) this.second;
                // One, two or three taps each map to their own preference key, for example two
                // taps reads the double-click key. Any other count runs no action.
                int taps = overlayDragListener.tapCount;
                if (taps == 1) {
                    // The disabled label is passed as the fallback value when the preference
                    // cannot be read.
                    overlayService.executeFloatingAction(overlayService.safeGetString("action_floating_click_single", "Ninguna (Desactivado)"));
                } else if (taps == 2) {
                    overlayService.executeFloatingAction(overlayService.safeGetString("action_floating_click_double", "Ninguna (Desactivado)"));
                } else if (taps == 3) {
                    overlayService.executeFloatingAction(overlayService.safeGetString("action_floating_click_triple", "Ninguna (Desactivado)"));
                }
                // The count is reset after every dispatch, so the next tap sequence starts from
                // zero whether or not an action ran.
                overlayDragListener.tapCount = 0;
                return;
            case 5:
                Context profileContext = (Context) this.second;
                // nextInt(1000) yields 0 to 999, so the write starts 5000 to 5999 ms after
                // posting. It runs on a new single-thread executor rather than on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(() -> Executors.newSingleThreadExecutor().execute(() -> ProfileInstaller.writeProfile(profileContext)), 5000L + new Random().nextInt(1000));
                return;
            case 6:
                ((ResourcesCompat.FontCallback) this.first).onFontRetrieved((Typeface) this.second);
                return;
            case 7:
                // Versions the rule list: the active set is archived only when the rules differ,
                // and then a new active set is inserted.
                Context context = (Context) this.first;
                List rules = (List) this.second;
                try {
                    TripDatabaseHelper database = TripDatabaseHelper.Companion.getInstance(context);
                    long currentTimeMillis = System.currentTimeMillis();
                    RuleSet currentSet = database.findActiveRuleSet();
                    if (currentSet != null) {
                        // An identical rule list returns early, so neither the archive update nor
                        // the insert happens.
                        if (CoroutineUtilsKt.areEqual(currentSet.getRules(), rules)) {
                            Log.d("EODebug", "RuleSet is identical. No new version created.");
                            return;
                        }
                        // The same timestamp ends the old set and starts the new one, leaving no
                        // gap or overlap between versions.
                        currentSet.setFechaFin(currentTimeMillis);
                        SQLiteDatabase writableDatabase = database.getWritableDatabase();
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("fechaFin", currentSet.getFechaFin());
                        // Only the fechaFin column of the row whose id matches the archived set is
                        // updated.
                        writableDatabase.update("rule_sets", contentValues, "id = ?", new String[]{String.valueOf(currentSet.getId())});
                        Log.d("EODebug", "Archived RuleSet ID: " + currentSet.getId());
                    }
                    // Id 0 and a null end time are passed for the new set. Its name is the pattern
                    // yyyy-MM-dd HH:mm applied to the same timestamp in the default locale.
                    long newId = database.insertRuleSet(new RuleSet(0L, "Reglas de " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(currentTimeMillis)), currentTimeMillis, null, rules));
                    Log.d("EODebug", "Created new RuleSet ID: " + newId + " with " + rules.size() + " rules.");
                    return;
                } catch (Exception ex) {
                    // Errors are logged and swallowed. If the archive update succeeded but the
                    // insert failed, the old set stays closed with no new one.
                    Log.e("EODebug", "Error archiving and creating new RuleSet: " + ex.getMessage());
                    return;
                }
            case 8:
                TripDetailActivity tripDetailActivity = (TripDetailActivity) this.first;
                TripRecord tripRecord = (TripRecord) this.second;
                Toast.makeText(tripDetailActivity, "Decisión actualizada", Toast.LENGTH_SHORT).show();
                // The follow-up task receives the trip id with kind 1 and runs on the activity's
                // background executor, not on the caller's thread.
                tripDetailActivity.backgroundExecutor.execute(new TripScreenshotTask(tripDetailActivity, tripRecord.getId(), (byte) 1));
                return;
            case 9:
                TripDetailActivity screenshotActivity = (TripDetailActivity) this.first;
                Uri uri = (Uri) this.second;
                View screenshotLayout = screenshotActivity.findViewById(R.id.layout_trip_screenshot);
                ImageView imageView = (ImageView) screenshotActivity.findViewById(R.id.image_trip_screenshot);
                // The screenshot area is made visible before the image is loaded. Both the image
                // and the OCR button get listeners carrying the same uri, kinds 0 and 1.
                screenshotLayout.setVisibility(View.VISIBLE);
                imageView.setImageURI(uri);
                imageView.setOnClickListener(new ScreenshotClickListener(screenshotActivity, uri, (byte) 0));
                Button button = (Button) screenshotActivity.findViewById(R.id.btn_ocr_screenshot);
                button.setVisibility(View.VISIBLE);
                button.setOnClickListener(new ScreenshotClickListener(screenshotActivity, uri, (byte) 1));
                return;
            case 10:
                TripHistoryActivity.runUberSync((TripHistoryActivity) this.first, (String) this.second);
                return;
            case 11:
                TripHistoryActivity.importKmlFile((TripHistoryActivity) this.first, (Uri) this.second);
                return;
            case 12:
                TripHistoryActivity.showUberSyncResult((TripHistoryActivity) this.first, (MatchingResult) this.second);
                return;
            case 13:
                // Sets the transition's mSetsTag to the current time and clears its mClearsTag on each view.
                try {
                    java.lang.reflect.Field setsTag = ViewTransition.class.getDeclaredField("mSetsTag");
                    java.lang.reflect.Field clearsTag = ViewTransition.class.getDeclaredField("mClearsTag");
                    setsTag.setAccessible(true);
                    clearsTag.setAccessible(true);
                    int setsId = setsTag.getInt(this.first);
                    int clearsId = clearsTag.getInt(this.first);
                    for (View view : (View[]) this.second) {
                        // An id of -1 means no tag was configured for that role. The sets tag
                        // receives System.nanoTime as a Long.
                        if (setsId != -1) view.setTag(setsId, Long.valueOf(System.nanoTime()));
                        if (clearsId != -1) view.setTag(clearsId, null);
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                return;
            default:
                View micView = (View) this.first;
                VoiceAssistantOverlay voiceAssistantOverlay = (VoiceAssistantOverlay) this.second;
                // The mic is shrunk to 80 percent and dimmed to 40 percent alpha in every case;
                // the halo fades only while the overlay reports it is listening.
                micView.setScaleX(0.8f);
                micView.setScaleY(0.8f);
                micView.setAlpha(0.4f);
                if (voiceAssistantOverlay.listening) {
                    voiceAssistantOverlay.fadeMicHalo();
                    return;
                }
                return;
        }
    }
}
