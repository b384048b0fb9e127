/*
 * Shows a list of hot zones that is filled by a load task running on a single background thread,
 * and offers a way out to the web radar. onCreate binds the list and empty-text views to public
 * fields before it queues the task, so both are set by the time the task can run. The web radar
 * opens from both the card and the menu. Its map is centered from getLastLocation when no zone is
 * given, and the executor is shut down in onDestroy.
 */
package click.nivla.driver.earningsoptimizer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.HotZone;
import app.core.RadarLoadTask;

public final class HotZonesActivity extends AppCompatActivity {

    /**
     * With one thread, queued loads run one at a time and off the main thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public RecyclerView recyclerHotZones;
    public TextView emptyTextView;

    // Last known GPS location, falling back to the network provider; null without location permission.
    public final Location getLastLocation() {
        boolean fine = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Either permission is enough; with neither, it returns early so LocationManager is never
        // asked without permission.
        if (!fine && !coarse) return null;
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Location loc;
        try {
            loc = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (loc == null) loc = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return null;
        }
        return loc;
    }

    // Opens the web radar centered on the given zone, else on the current location, else with its default view.
    public final void openWebRadar(HotZone zoneToCenter) {
        Location loc = getLastLocation();
        String url;
        // A given zone wins over the device position and opens one zoom level closer, at 16
        // instead of 15.
        if (zoneToCenter != null) {
            url = "https://radar.example/earningsoptimizer/hotspots.php"
                    + "?lat=" + zoneToCenter.centerLat
                    + "&lng=" + zoneToCenter.centerLon
                    + "&zoom=16";
        } else if (loc != null && loc.getLatitude() != 0.0 && loc.getLongitude() != 0.0) {
            url = "https://radar.example/earningsoptimizer/hotspots.php"
                    + "?lat=" + loc.getLatitude()
                    + "&lng=" + loc.getLongitude()
                    + "&zoom=15";
        } else {
            url = "https://radar.example/earningsoptimizer/hotspots.php";
        }
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // NEW_TASK lets the browser run in its own task, apart from this screen's back stack.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
        } catch (Exception ex) {
            Toast.makeText(this, "No se pudo abrir el navegador: "
                    + ex.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_zones);

        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Zonas Calientes");
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        recyclerHotZones = findViewById(R.id.recycler_hot_zones);
        emptyTextView = findViewById(R.id.text_empty_hot_zones);
        // Only the layout manager is set here; no adapter is attached in this method.
        recyclerHotZones.setLayoutManager(new LinearLayoutManager(this));

        View openWebRadarCard = findViewById(R.id.card_open_web_radar);
        // The card is optional in the layout, unlike the list and empty-text views.
        if (openWebRadarCard != null) {
            openWebRadarCard.setOnClickListener(v -> openWebRadar(null));
        }

        executor.execute(new RadarLoadTask(this, (byte) 7));
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // The loader thread ends with the screen, after any load still running.
        executor.shutdown();
    }

    @Override
    public final boolean onCreateOptionsMenu(@NonNull Menu menu) {
        getMenuInflater().inflate(R.menu.menu_hot_zones, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(@NonNull android.view.MenuItem item) {
        int id = item.getItemId();
        // The menu item passes no zone, so the radar centers on the device or opens the default
        // view.
        if (id == R.id.action_open_web_radar) {
            openWebRadar(null);
            return true;
        } else if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
