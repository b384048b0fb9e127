/*
 * Shows one trip's details. It reads a trip id from the launching intent and closes at once if the
 * id is absent. Otherwise it hands the id to a task run on a single background thread. A static
 * helper adds a label and an editable field to a layout.
 */
package click.nivla.driver.earningsoptimizer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.ClickHandler;
import app.core.TripScreenshotTask;

public final class TripDetailActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAGS = 0;
    public SharedPreferences preferences;
    /**
     * A single-thread executor runs submitted tasks one at a time, in the order they were
     * submitted.
     */
    public final ExecutorService backgroundExecutor = Executors.newSingleThreadExecutor();

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trip_detail);

        // Default shared preferences of this app
        preferences = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        
        final Toolbar toolbar = findViewById(R.id.toolbar_detail);
        setSupportActionBar(toolbar);
        // The action bar can be null, so it is checked before the up arrow is turned on.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        toolbar.setNavigationOnClickListener(new ClickHandler(this, (byte) 3));

        // -1 marks a missing extra; in that case finish() returns before any task is queued.
        final long tripId = getIntent().getLongExtra("extra_trip_id", -1L);
        if (tripId == -1L) {
            finish();
            return;
        }

        Runnable fetchTripTask = new TripScreenshotTask(this, tripId, (byte) 1);
        backgroundExecutor.execute(fetchTripTask);
    }

    /**
     * Adds the label before the field, so in a vertical container the label sits above it. The
     * padding is 15 px above and 5 px below. Returns the field so the caller can read its text
     * later.
     */
    public static final EditText createLabeledEditText(final TripDetailActivity context, final LinearLayout container, 
            final String label, final String value, final int inputType) {
        final TextView labelView = new TextView(context);
        labelView.setText(label);
        labelView.setPadding(0, 15, 0, 5);
        
        final EditText editText = new EditText(context);
        editText.setText(value);
        editText.setInputType(inputType);
        
        container.addView(labelView);
        container.addView(editText);
        return editText;
    }
}
