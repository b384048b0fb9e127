package click.nivla.driver.earningsoptimizer;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import app.core.AlertConfirmListener;
import app.core.DispatchFunction;
import app.core.FeatureFlags;
import app.core.ScanLoop;
import app.core.UnitObject;

/**
 * Launcher: opens the app's screens, starts and stops the scan cycle, registers the driver on
 * first run and keeps location updates on.
 */
public final class MainActivity extends AppCompatActivity {

    public final String TAG = "EODebug";
    public final Handler scanHandler = new Handler(Looper.getMainLooper());
    public boolean isScanning;
    public boolean logGeneral;

    private final ScanLoop scanLoop = new ScanLoop(this);
    private SharedPreferences prefs;
    private TextView statusText;
    private Button scanButton;
    private CountDownTimer countdown;

    // Location updates arrive through DispatchFunction mode 1. Keeping updates on keeps the last known
    // location fresh for the screens and the scan service that read it.
    public static Object handleLocation(MainActivity activity, Location location) {
        if (activity.logGeneral) {
            Log.d(activity.TAG, "[GPS] " + location.getLatitude() + "," + location.getLongitude());
        }
        return UnitObject.INSTANCE;
    }

    // Result of a licence refresh (BooleanStringFunction 3): the message is shown when there is one.
    public static Object acknowledgeChange(String message, boolean ok) {
        Log.i("EODebug", "[LICENCIA] " + (ok ? "OK" : "FALLO") + (message != null ? ": " + message : ""));
        return UnitObject.INSTANCE;
    }

    // Confirm of the registration dialog: the name is required, so the dialog stays open without it.
    public static void onDialogConfirm(EditText nameInput, EditText phoneInput, MainActivity activity,
                                       AlertDialog dialog, View view) {
        String name = nameInput.getText().toString().trim();
        if (name.isEmpty()) {
            nameInput.setError("Ingresa tu nombre");
            return;
        }
        activity.prefs.edit()
                .putString("driver_name", name)
                .putString("driver_phone", phoneInput.getText().toString().trim())
                .apply();
        dialog.dismiss();
    }

    public final String safeGetString(String key, String defaultValue) {
        try {
            String value = prefs.getString(key, defaultValue);
            return value != null ? value : defaultValue;
        } catch (ClassCastException e) {
            return defaultValue;
        }
    }

    // Asks the accessibility service to read the screen now.
    public final void requestScreenScan(boolean fromScan, boolean fullScan) {
        MyAccessibilityService service = MyAccessibilityService.instance;
        if (service == null) {
            statusText.setText("Activa el servicio de accesibilidad para escanear");
            return;
        }
        service.scanAndExtractScreenData(fromScan, fullScan, null);
    }

    // Shows the seconds left until the next scan of the cycle.
    public final void startCountdown() {
        if (countdown != null) {
            countdown.cancel();
        }
        if (MyAccessibilityService.instance == null) {
            // requestScreenScan's message stays while the service is off.
            return;
        }
        long intervalMs;
        try {
            intervalMs = Long.parseLong(safeGetString("scan_interval", "3")) * 1000;
        } catch (NumberFormatException e) {
            intervalMs = 3000;
        }
        countdown = new CountDownTimer(intervalMs, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                statusText.setText("Próximo escaneo en " + (millisUntilFinished / 1000 + 1) + " s");
            }

            @Override
            public void onFinish() {
                statusText.setText("Escaneando...");
            }
        };
        countdown.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        logGeneral = prefs.getBoolean("log_general", false);
        statusText = findViewById(R.id.text_main_status);
        scanButton = findViewById(R.id.btn_toggle_scan);

        findViewById(R.id.btn_open_license).setOnClickListener(v -> startActivity(new Intent(this, LicenseActivity.class)));
        findViewById(R.id.btn_open_settings).setOnClickListener(v -> startActivity(new Intent(this, SettingsActivity.class)));
        findViewById(R.id.btn_open_history).setOnClickListener(v -> openGated("history", TripHistoryActivity.class));
        findViewById(R.id.btn_open_hot_zones).setOnClickListener(v -> openGated("hot_zones", HotZonesActivity.class));
        scanButton.setOnClickListener(v -> toggleScan());

        if (prefs.getString("driver_name", "").isEmpty()) {
            showRegistrationDialog();
        }
        startLocationUpdates();
        FeatureFlags.refresh(this, false, new app.core.BooleanStringFunction((byte) 3));
    }

    // Opens a screen only when its feature is licensed, and says so otherwise.
    private void openGated(String feature, Class<?> screen) {
        if (FeatureFlags.isEnabled(this, feature)) {
            startActivity(new Intent(this, screen));
        } else {
            Toast.makeText(this, "Función no incluida en tu licencia", Toast.LENGTH_SHORT).show();
        }
    }

    private void toggleScan() {
        isScanning = !isScanning;
        scanHandler.removeCallbacks(scanLoop);
        if (isScanning) {
            scanButton.setText("Detener escaneo");
            scanHandler.post(scanLoop);
            // The floating button comes with the scan when the licence includes it.
            if (FeatureFlags.isEnabled(this, "overlay")) {
                startService(new Intent(this, OverlayService.class));
            }
        } else {
            if (countdown != null) {
                countdown.cancel();
            }
            scanButton.setText("Iniciar escaneo");
            statusText.setText("Escaneo detenido");
        }
    }

    private void showRegistrationDialog() {
        EditText nameInput = new EditText(this);
        nameInput.setHint("Nombre");
        EditText phoneInput = new EditText(this);
        phoneInput.setHint("Teléfono");
        phoneInput.setInputType(android.text.InputType.TYPE_CLASS_PHONE);
        LinearLayout form = new LinearLayout(this);
        form.setOrientation(LinearLayout.VERTICAL);
        form.addView(nameInput);
        form.addView(phoneInput);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle("Registro del conductor")
                .setView(form)
                .setCancelable(false)
                .setPositiveButton("Guardar", null)
                .create();
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setOnClickListener(new AlertConfirmListener(nameInput, phoneInput, dialog, this));
    }

    private void startLocationUpdates() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            return;
        }
        DispatchFunction callback = new DispatchFunction(this, (byte) 1);
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000L, 10f, callback::invoke);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocationUpdates();
        }
    }

    @Override
    protected void onDestroy() {
        scanHandler.removeCallbacks(scanLoop);
        if (countdown != null) {
            countdown.cancel();
        }
        super.onDestroy();
    }
}
