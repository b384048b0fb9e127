/*
 * Builds a settings screen entirely in code. onCreate makes a scrollable vertical container and
 * fills it section by section through static helpers. Each helper builds a themed card, switch,
 * spinner, text box or button, reads its starting value from the shared preferences, attaches a
 * listener keyed by a preference name, and appends the view to its parent at once, so rows appear
 * in call order. Rows flagged advanced are collected in advancedViews, and updateDependentStates
 * shows or hides them together and dims rows that depend on the rules, floating-summary and voice
 * switches. The helpers read prefs, mainContainer and advancedViews, so they can only run after
 * onCreate has set the first two.
 */
package click.nivla.driver.earningsoptimizer;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.Action;
import app.core.ActionClickListener;
import app.core.MultiSelectSaveListener;
import core.ArraySelectionListener;
import app.core.BooleanStringFunction;
import app.core.CheckChangeListener;
import app.core.ClickHandler;
import app.core.CollectionUtils;
import core.ColorOption;
import app.core.ConfigStore;
import app.core.CoroutineUtilsKt;
import app.core.EmptyListImpl;
import core.EmptySets;
import app.core.ExportTask;
import app.core.FeatureFlags;
import app.core.IntegerParser;
import app.core.ItemAdapter;
import app.core.ArrayUtils;
import app.core.MapUtils;
import core.MultiSelectAdapter;
import app.core.Pair;
import app.core.PrefsTextWatcher;
import app.core.ReorderCallback;
import app.core.RuleFunction;
import app.core.SettingItem;
import app.core.SettingsClickListener;
import app.core.SettingsCommand;
import app.core.SettingsSelectionListener;
import app.core.SettingsSpinnerAdapter;
import app.core.SettingsToggleListener;
import app.core.SpinnerItemSelectedListener;
import app.core.StringArrayCollector;
import app.core.StringUtils;
import app.core.TripActionDispatcher;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * All screen state lives in the fields below; prefs and appConfigs are reassigned and
 * advancedViews is emptied at the start of each onCreate.
 */
public final class SettingsActivity extends AppCompatActivity {

    /**
     * Assigned in onCreate from the file named after the package plus "_preferences". Every
     * safeGet call and both summary helpers read it, so none of them may run before that
     * assignment.
     */
    public SharedPreferences prefs;
    /**
     * Vertical layout inside the scroll view. createSection appends each section here, and
     * updateDependentStates searches it both by tag and by text.
     */
    public LinearLayout mainContainer;

    /**
     * Empty until onCreate loads the configurations. The app-selection dialog and the
     * automation-apps summary build their lists from it, in its order.
     */
    public List<AppConfig> appConfigs = EmptyListImpl.INSTANCE;

    /**
     * Each view built with the advanced flag set is appended here, and updateDependentStates sets
     * all of them visible or gone in one loop. It is cleared at the start of onCreate and only
     * grows after that.
     */
    public final ArrayList<View> advancedViews = new ArrayList<>();

    /**
     * The labels fill the background-colour spinner in list order, so spinner position i is entry
     * i. The colour strings use the #AARRGGBB form, here with alpha C8, so they are partly
     * transparent.
     */
    public final List<ColorOption> backgroundColorOptions = ArrayUtils.listOf(
            new ColorOption("Negro (semi-transp.)", "#C8000000"),
            new ColorOption("Gris Oscuro (semi-transp.)", "#C8333333"),
            new ColorOption("Azul Oscuro (semi-transp.)", "#C800008B")
    );
    /**
     * Same label-to-position pairing for the text-colour spinner. These strings use the #RRGGBB
     * form with no alpha part, so they are fully opaque.
     */
    public final List<ColorOption> textColorOptions = ArrayUtils.listOf(
            new ColorOption("Blanco", "#FFFFFF"),
            new ColorOption("Amarillo", "#FFFF00"),
            new ColorOption("Verde Lima", "#ADFF2F"),
            new ColorOption("Cian Claro", "#E0FFFF")
    );

    /**
     * Builds the whole screen in one pass. Order matters: each helper appends to its parent
     * immediately, so rows appear in creation order, and later steps look up views and switches
     * made earlier.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Same file name that Android's default shared preferences use, so values written
        // elsewhere through the default preferences are seen here.
        this.prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        // Loaded before any summary is filled, because showAutoClickAppsSummary below filters
        // appConfigs.
        this.appConfigs = ConfigStore.loadAppConfigs(this);

        FrameLayout rootLayout = new FrameLayout(this);
        rootLayout.setBackgroundColor(0xFF0F172A);

        NestedScrollView scrollView = new NestedScrollView(this);
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout contentLayout = new LinearLayout(this);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setPadding(40, 40, 40, 40);
        // Has to be set before the first createSection call, since that helper appends to
        // mainContainer.
        this.mainContainer = contentLayout;

        scrollView.addView(contentLayout);
        rootLayout.addView(scrollView);
        setContentView(rootLayout);

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle("Configuración Global");
        }
        ActionBar supportActionBar2 = getSupportActionBar();
        if (supportActionBar2 != null) {
            supportActionBar2.setDisplayHomeAsUpEnabled(true);
        }

        // Starts from an empty list, so only views made by this onCreate call are toggled later.
        this.advancedViews.clear();

        // --- 1. APPS ---
        final LinearLayout appsSection = createSection(this, this, "cfg_apps");
        addSectionTitle(this, this, "🚗 1. Aplicaciones", appsSection, false);

        final TextView tvGlobalAppFilterSummary = new TextView(this);
        tvGlobalAppFilterSummary.setTextColor(0xFF94A3B8);
        tvGlobalAppFilterSummary.setTextSize(13);
        tvGlobalAppFilterSummary.setPadding(20, 0, 20, 10);
        tvGlobalAppFilterSummary.setTypeface(null, Typeface.ITALIC);
        // Filled now from the saved global_app_filter set, before the view is attached.
        showGlobalAppFilterSummary(this, tvGlobalAppFilterSummary);

        // Option value 64 has bit 0x20 clear (64 & 0x20 is 0), so the button stays in appsSection.
        // It is added before the summary, which therefore sits under it. The command is given the
        // summary view and byte argument 8.
        addActionButtonToMain(this, this, "Seleccionar Apps Activas", android.R.drawable.ic_menu_add, 0xFF06B6D4, appsSection,
                new SettingsCommand(this, tvGlobalAppFilterSummary, (byte) 8), 64);
        appsSection.addView(tvGlobalAppFilterSummary);

        final TextView tvAutoClickAppsSummary = new TextView(this);
        tvAutoClickAppsSummary.setTextColor(0xFF94A3B8);
        tvAutoClickAppsSummary.setTextSize(13);
        tvAutoClickAppsSummary.setPadding(20, 0, 20, 10);
        tvAutoClickAppsSummary.setTypeface(null, Typeface.ITALIC);
        showAutoClickAppsSummary(this, tvAutoClickAppsSummary);

        // When the edit_apps flag is off, both the automation-apps button and its summary are
        // hidden, here and in updateDependentStates.
        boolean isEditAppsVisible = FeatureFlags.isEnabled(this, "edit_apps");
        // Advanced button: the helper appends " [ADV]" to the label, registers the button in
        // advancedViews and sets its visibility from advanced_mode_enabled.
        View autoClickAppsButton = createActionButton(this, this, "Apps para Automatización", android.R.drawable.ic_menu_edit, 0xFF6366F1, appsSection, true,
                new SettingsCommand(this, tvAutoClickAppsSummary, (byte) 9));
        // Together with the summary's tag, this lets updateDependentStates find both views again
        // and keep them hidden while edit_apps is off.
        autoClickAppsButton.setTag("auto_click_apps_button");
        if (!isEditAppsVisible) {
            autoClickAppsButton.setVisibility(View.GONE);
            tvAutoClickAppsSummary.setVisibility(View.GONE);
        }
        tvAutoClickAppsSummary.setTag("auto_click_apps_summary");
        // Registered by hand because this plain TextView is not built by a helper. Without this it
        // would not follow advanced mode the way the button above it does.
        advancedViews.add(tvAutoClickAppsSummary);
        appsSection.addView(tvAutoClickAppsSummary);

        // --- 2. DETECCIÓN ---
        final LinearLayout detectionSection = createSection(this, this, "cfg_detection");
        addSectionTitle(this, this, "🔍 2. Detección de Viajes", detectionSection, false);

        // 256 has bit 128 clear, so the advanced argument true holds and this card stays hidden
        // unless advanced mode is on.
        createToggleCard(this, this, "Activar detección automática de viajes",
                "Detección en segundo plano sin pulsar Analizar.", "auto_app_detection", false, detectionSection, true, 256);

        final MaterialSwitch screenshotSwitch = createToggleCard(this, this, "Tomar captura al detectar viaje",
                "Toma una captura de pantalla antes del destello de color y la guarda en la carpeta pública Pictures/EarningsOptimizer con todos los datos del viaje.", "global_screenshot_on_trip", true, detectionSection, false, 256);

        final MaterialCardView storageSpinnerCard = createSpinnerCard(this, this, "Ubicación de almacenamiento de capturas",
                new String[]{"Tarjeta Micro SD", "Memoria Interna"}, "global_screenshot_storage_location_display", detectionSection, false);
        // Uses the same key and default (true) as the screenshot switch, so the storage choice
        // shows only while screenshots are on.
        storageSpinnerCard.setVisibility(safeGetBoolean("global_screenshot_on_trip", true) ? View.VISIBLE : View.GONE);

        // Replaces the preference-saving listener that createToggleCard attached, because a switch
        // keeps a single change listener. The new listener is given the storage card and byte
        // argument 0.
        screenshotSwitch.setOnCheckedChangeListener(new CheckChangeListener(this, storageSpinnerCard, (byte) 0));

        // Looks at child 1 when the card has several children and at child 0 otherwise. A card
        // built by createSpinnerCard holds only its spinner, at index 0.
        Spinner storageCardSpinner = null;
        if (storageSpinnerCard.getChildCount() > 1) {
            View childAt = storageSpinnerCard.getChildAt(1);
            if (childAt instanceof Spinner) storageCardSpinner = (Spinner) childAt;
        } else {
            View childAt = storageSpinnerCard.getChildAt(0);
            if (childAt instanceof Spinner) storageCardSpinner = (Spinner) childAt;
        }
        if (storageCardSpinner != null) {
            // Overrides the ArraySelectionListener that createSpinnerCard set, here with byte
            // argument 0.
            storageCardSpinner.setOnItemSelectedListener(new SettingsSelectionListener(this, (byte) 0));
        }

        // Numeric keyboard; the box shows the stored string, or "3" when nothing is saved.
        createTextInput(this, this, "Intervalo de análisis (segundos)", "scan_interval", "3", InputType.TYPE_CLASS_NUMBER, detectionSection);
        addNote(this, this, "🔎 Configuración de Análisis", detectionSection, true);
        createSpinnerCard(this, this, "Modo de Lectura (Lupa)", new String[]{"Legado (Texto Plano)", "Analista de Elementos (Estructural)"}, "global_lupa_mode_display", detectionSection, true);
        // The card returned above was not kept, so it is found again by its preference-key tag
        // within detectionSection.
        MaterialCardView cardLupaMode = detectionSection.findViewWithTag("global_lupa_mode_display");
        Spinner spinnerLupaMode = null;
        if (cardLupaMode != null) {
            View childAt2 = cardLupaMode.getChildAt(0);
            if (childAt2 instanceof Spinner) spinnerLupaMode = (Spinner) childAt2;
        }
        if (spinnerLupaMode != null) {
            // Replaces the spinner's default listener, as with the storage spinner, here with byte
            // argument 1.
            spinnerLupaMode.setOnItemSelectedListener(new SettingsSelectionListener(this, (byte) 1));
        }

        // --- 3. DECISIÓN ---
        final LinearLayout rulesSection = createSection(this, this, "cfg_rules");
        addSectionTitle(this, this, "🧠 3. Motor de Decisión (Reglas)", rulesSection, false);
        // 64 leaves bit 0x20 clear, so this button goes into rulesSection.
        addActionButtonToMain(this, this, "Configurar Reglas de Decisión", android.R.drawable.ic_menu_preferences, 0xFFF59E0B, rulesSection,
                new SettingsCommand(this, (byte) 0), 64);
        // The switch is kept because updateDependentStates uses it to gate other rows. 384 is 256
        // + 128, so bit 128 forces the advanced flag off; here it is already false.
        final MaterialSwitch switchEvaluateRules = createToggleCard(this, this, "Evaluar reglas de Aceptar/Rechazar",
                "Activa o desactiva el motor de decisiones.", "global_evaluate_rules", true, rulesSection, false, 384);
        createToggleCard(this, this, "Aplicar regla 'Ganancia/km' solo a InDrive", "Ignora el cálculo $/km en Uber/Didi.", "global_per_km_rate_indrive_only", false, rulesSection, false, 384);

        // --- 4. AUTOMATIZACIÓN ---
        final LinearLayout autoSection = createSection(this, this, "cfg_automation");
        addSectionTitle(this, this, "🤖 4. Automatización", autoSection, false);
        // Tagged with their keys, this spinner card and the next are among the six rows dimmed
        // when rule evaluation is off.
        createSpinnerCard(this, this, "Modo de Operación", new String[]{"Manual (Solo Lupa)", "Semi-Automático", "Totalmente Automático"}, "global_operation_mode", autoSection, true);
        createSpinnerCard(this, this, "Acción automática si las reglas se cumplen", new String[]{"Ignorar", "Aceptar", "Rechazar", "Aceptar y Rechazar"}, "auto_click_action", autoSection, true);

        createToggleCard(this, this, "Abrir app si viaje es aceptable (sin rechazos)",
                "Si un viaje cumple todas las reglas de aceptación y no tiene ninguna de rechazo, la app de viaje se abrirá automáticamente.",
                "global_auto_open_on_accept", true, autoSection, false, 256);

        createToggleCard(this, this, "Habilitar Clics Visuales (Macros)", "Si está desactivado, no se realizarán clics automáticos.", "global_visual_click_enabled", false, autoSection, true, 256);

        // --- 5. NOTIFICACIONES ---
        final LinearLayout notifSection = createSection(this, this, "cfg_notifications");
        addSectionTitle(this, this, "🔔 5. Resultados y Notificaciones", notifSection, false);
        final MaterialSwitch switchShowFloating = createToggleCard(this, this, "Mostrar resumen flotante", "Mini ventana si estás en otra app.", "global_floating_result", true, notifSection, false, 256);
        createToggleCard(this, this, "Mostrar destello de color (rojo/verde)", "Feedback visual rápido en toda la pantalla.", "global_show_flash", true, notifSection, false, 256);
        // Stored as text under flash_duration_ms; "1000" is shown when the key is absent.
        createTextInput(this, this, "Duración del destello (ms)", "flash_duration_ms", "1000", InputType.TYPE_CLASS_NUMBER, notifSection);

        // --- SECCIÓN: Alertas de Bonos / Zonas Activas ---
        addNote(this, this, "🔥 Alertas de Bonos y Zonas Activas", notifSection, false);
        createToggleCard(this, this, "Recibir avisos de Bonos Comunitarios",
                "Te notifica en la barra de estado cuando otro conductor detecta un bono activo en tu zona.",
                "community_bonus_alerts_enabled", false, notifSection, false, 256);
        createToggleCard(this, this, "Anunciar Bono Comunitario por Voz",
                "Lee en voz alta por el altavoz si hay un bono activo detectado en el área.",
                "community_bonus_voice_announce", false, notifSection, false, 256);
        // --- FIN SECCIÓN ---

        addNote(this, this, "🎨 Personalización Visual", notifSection, false);
        // Kept so updateDependentStates can dim it together with the floating-summary switch.
        final MaterialButton buttonCustomizeFloating = createActionButton(this, this, "Personalizar Texto Flotante", android.R.drawable.ic_menu_sort_by_size, 0xFF6366F1, notifSection, false,
                new SettingsCommand(this, (byte) 1));

        // The spinner items are the option labels in list order; the label list is sized from the
        // source collection first.
        final List<ColorOption> bgOptions = this.backgroundColorOptions;
        ArrayList bgLabels = new ArrayList(CollectionUtils.sizeOrDefault(bgOptions));
        Iterator<ColorOption> bgIterator = bgOptions.iterator();
        while (bgIterator.hasNext()) {
            bgLabels.add(bgIterator.next().label);
        }
        // The saved name is matched against these labels by createSpinnerCard; for example, a
        // stored "Gris Oscuro (semi-transp.)" selects position 1.
        createSpinnerCard(this, this, "Color de Fondo", (String[]) bgLabels.toArray(new String[0]), "floating_bg_color_name", notifSection, false);

        final List<ColorOption> textOptions = this.textColorOptions;
        ArrayList textLabels = new ArrayList(CollectionUtils.sizeOrDefault(textOptions));
        Iterator<ColorOption> textIterator = textOptions.iterator();
        while (textIterator.hasNext()) {
            textLabels.add(textIterator.next().label);
        }
        // Same pattern for text colour; a stored index such as "2" also selects the third label.
        createSpinnerCard(this, this, "Color de Texto", (String[]) textLabels.toArray(new String[0]), "floating_text_color_name", notifSection, false);
        createTextInput(this, this, "Tamaño de texto (Flotante)", "floating_text_size", "14", InputType.TYPE_CLASS_NUMBER, notifSection);
        createToggleCard(this, this, "Mostrar resultados en pantalla", "Controla notificaciones visuales globales.", "global_show_results_screen", false, notifSection, true, 256);
        createToggleCard(this, this, "Mostrar todos los datos", "Ver campos extraídos no relevantes para reglas.", "global_show_all", false, notifSection, true, 256);
        createToggleCard(this, this, "Marcas de Incidencias (Efecto Clic)", "Círculo visual en el lugar del clic automático.", "show_click_visual_effect_real_mode", false, notifSection, true, 256);
        createToggleCard(this, this, "Dejar marca persistente del último click", "Punto verde/rojo tras la acción.", "global_show_persistent_click_marker", false, notifSection, true, 256);

        // --- GESTOS LUPA ---
        final LinearLayout gesturesSection = createSection(this, this, "cfg_gestures");
        addSectionTitle(this, this, "🎯 Gestos del Botón Flotante (Lupa)", gesturesSection, false);
        // One array is shared by the four gesture spinners, so the same text or index means the
        // same action in each of them.
        String[] gestureOptions = {"Ninguna (Desactivado)", "Escanear Pantalla", "Marcar Incidencia GPS", "Asistente IA (DeepSeek)", "Alternar Auto-Click", "Abrir App EarningsOptimizer"};
        createSpinnerCard(this, this, "Acción al hacer 1 Clic", gestureOptions, "action_floating_click_single", gesturesSection, false);
        createSpinnerCard(this, this, "Acción al hacer Doble Clic", gestureOptions, "action_floating_click_double", gesturesSection, false);
        createSpinnerCard(this, this, "Acción al hacer Triple Clic", gestureOptions, "action_floating_click_triple", gesturesSection, false);
        // The long-press key gets its own default written to preferences when missing; otherwise
        // createSpinnerCard would fall back to the first item. For example, on first run the key
        // is absent, the last option's text is stored, and the spinner selects position 5.
        if (prefs.getString("action_floating_click_long", null) == null) {
            prefs.edit().putString("action_floating_click_long", "Abrir App EarningsOptimizer").apply();
        }
        createSpinnerCard(this, this, "Acción al Mantener Presionado", gestureOptions, "action_floating_click_long", gesturesSection, false);

        // --- 6. VOZ ---
        final LinearLayout voiceSection = createSection(this, this, "cfg_voice");
        addSectionTitle(this, this, "📣 6. Anuncios por Voz", voiceSection, false);
        // Kept for the voice gating below; its change listener is replaced near the end of
        // onCreate.
        final MaterialSwitch switchReadVoice = createToggleCard(this, this, "Leer detalles del viaje (Voz)", "Anuncia decisión y motivos por el altavoz.", "global_read_voice", true, voiceSection, false, 256);
        final MaterialButton buttonCustomizeVoice = createActionButton(this, this, "Personalizar Contenido de Voz", android.R.drawable.ic_btn_speak_now, 0xFF10B981, voiceSection, false,
                new SettingsCommand(this, (byte) 2));

        // --- 7. GPS ---
        final LinearLayout gpsIncidentsSection = createSection(this, this, "gps_incidents");
        addSectionTitle(this, this, "📍 7. Incidentes GPS", gpsIncidentsSection, false);
        createToggleCard(this, this, "Habilitar Marcador de Incidencias GPS", "Doble toque en punto cian para guardar ubicación.", "global_gps_incidents_enabled", false, gpsIncidentsSection, true, 256);

        // --- 8. MAPS ---
        final LinearLayout mapsSection = createSection(this, this, "cfg_maps");
        // Passing true hides this heading except in advanced mode, while the section container
        // itself still follows the cfg_maps flag.
        addSectionTitle(this, this, "🗺️ 8. Integraciones y Mapas", mapsSection, true);
        createToggleCard(this, this, "Habilitar API GMaps para InDrive", "Distancia y duración real vía API.", "gmaps_indrive_enabled", false, mapsSection, true, 256);
        createToggleCard(this, this, "Log: Google Maps API", "Ver peticiones y respuestas de Google en Logcat.", "log_gmaps_api", false, mapsSection, true, 256);
        createToggleCard(this, this, "Exportar líneas en KML", "Dibuja ruta entre origen y destino en el KML.", "kml_export_lines", false, mapsSection, true, 256);
        createToggleCard(this, this, "Tema claro en popup KML", "Activa fondo blanco en la tarjeta del popup KML. Si está apagado, usa el tema oscuro actual.", "kml_popup_white_theme", false, mapsSection, true, 256);

        // --- 9. LOGS ---
        final LinearLayout logsSection = createSection(this, this, "cfg_logs");
        addSectionTitle(this, this, "🐞 9. Logs y Depuración", logsSection, false);
        // 384 sets bit 128, so these two toggles are never treated as advanced.
        createToggleCard(this, this, "Escanear con tecla de Bajar Volumen", "Permite pulsar la tecla de Bajar Volumen física para escanear de forma manual cuando otra app bloquea la pantalla.", "volume_key_scan_enabled", false, logsSection, false, 384);
        createToggleCard(this, this, "Log: Registrar datos procesados", "Ver desglose de tarifa y reglas.", "log_parsed_data", false, logsSection, false, 384);
        createToggleCard(this, this, "Log QCHECK: Árbol de elementos (solo manual)", "Muestra el árbol estructurado de elementos en Logcat. Solo se ejecuta al presionar la Lupa (modo manual), no en automático.", "log_qcheck_hierarchy", false, logsSection, true, 256);
        // This section's advanced buttons carry " [ADV]" in their labels, so updateDependentStates
        // reaches them both through advancedViews and by its text search.
        createActionButton(this, this, "Configurar Apps para QCHECK", android.R.drawable.ic_menu_agenda, 0xFF6366F1, logsSection, true,
                new SettingsCommand(this, (byte) 3));
        createActionButton(this, this, "Modo de análisis por app", android.R.drawable.ic_menu_manage, 0xFF22C55E, logsSection, true,
                new SettingsCommand(this, (byte) 4));
        createActionButton(this, this, "Ver modos activos", android.R.drawable.ic_menu_info_details, 0xFF6366F1, logsSection, true,
                new SettingsCommand(this, (byte) 5));
        createToggleCard(this, this, "Log: Mostrar datos leídos (Texto capturado)", "Muestra el texto bruto leído de la pantalla.", "log_raw_extraction", false, logsSection, true, 256);
        createActionButton(this, this, "Configurar Detalle del Log", android.R.drawable.ic_menu_sort_alphabetically, 0xFF6366F1, logsSection, true,
                new SettingsCommand(this, (byte) 6));
        createToggleCard(this, this, "Habilitar Inspector de Clics", "Info de nodos al tocar.", "inspector_mode_enabled", false, logsSection, true, 256);
        createToggleCard(this, this, "Log: Ciclo de vida y Errores", "Inicio/fin de servicios y errores fatales.", "log_general", false, logsSection, true, 256);
        createToggleCard(this, this, "Log: Escaneo de Texto (Nodos)", "Volcado completo de nodos detectados.", "log_scan", false, logsSection, true, 256);
        createToggleCard(this, this, "Log: OpenCV / Imagen", "Logs técnicos de procesamiento de imagen.", "log_opencv", false, logsSection, true, 256);
        createToggleCard(this, this, "Log: Uber Overlay Fix", "Acciones para evitar bloqueos por overlays.", "log_overlay_fix", false, logsSection, true, 256);
        createToggleCard(this, this, "Log: Automatización (Apertura de apps)", "Muestra mensajes de 'AUTO-OPEN'.", "log_automation", false, logsSection, true, 256);

        // --- 10. ASISTENTE IA ---
        final LinearLayout aiSection = createSection(this, this, "cfg_ai");
        addSectionTitle(this, this, "🤖 10. IA Asistente (DeepSeek)", aiSection, false);

        // Indicador de estado de clave (servidor vs vacía)
        MaterialCardView aiStatusCard = new MaterialCardView(this);
        aiStatusCard.setRadius(28.0f);
        aiStatusCard.setCardBackgroundColor(0xFF1E293B);
        aiStatusCard.setStrokeWidth(2);
        aiStatusCard.setStrokeColor(0xFF334155);
        ViewGroup.MarginLayoutParams aiCardLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aiCardLp.setMargins(0, 0, 0, 24);
        aiStatusCard.setLayoutParams(aiCardLp);

        LinearLayout aiCardContent = new LinearLayout(this);
        aiCardContent.setOrientation(LinearLayout.HORIZONTAL);
        aiCardContent.setGravity(Gravity.CENTER_VERTICAL);
        aiCardContent.setPadding(48, 36, 48, 36);

        View aiCircle = new View(this);
        // A blank API key, as judged by StringUtils.isBlank, gives a red dot; any other value
        // gives green.
        boolean isPublicMode = StringUtils.isBlank(safeGetString("deepseek_api_key", ""));
        GradientDrawable circleShape = new GradientDrawable();
        circleShape.setShape(GradientDrawable.OVAL);
        circleShape.setColor(isPublicMode ? 0xFFEF4444 : 0xFF10B981);
        aiCircle.setBackground(circleShape);
        ViewGroup.MarginLayoutParams circleLp = new LinearLayout.LayoutParams(24, 24);
        circleLp.setMargins(0, 0, 24, 0);
        aiCircle.setLayoutParams(circleLp);

        TextView aiStatusText = new TextView(this);
        // The same test is repeated for the text, so the dot and the text always show the same
        // state.
        boolean blank = StringUtils.isBlank(safeGetString("deepseek_api_key", ""));
        aiStatusText.setText(blank ? "Sin API Key (la otorga el administrador)" : "API Key configurada por el servidor ✓");
        aiStatusText.setTextSize(14.0f);
        aiStatusText.setTypeface(null, Typeface.BOLD);
        aiStatusText.setTextColor(blank ? 0xFFEF4444 : 0xFF10B981);
        aiStatusText.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        aiCardContent.addView(aiCircle);
        aiCardContent.addView(aiStatusText);
        aiStatusCard.addView(aiCardContent);
        aiSection.addView(aiStatusCard);

        // Spinner de modelo
        String[] modelValues = new String[]{"deepseek-chat", "deepseek-reasoner"};
        // Maps each stored model value to the text shown in the spinner. The stored value, not the
        // label, is what gets compared below.
        Map<String, String> modelLabels = MapUtils.mapOf(new Pair("deepseek-chat", "Rápido y eficiente (recomendado)"), new Pair("deepseek-reasoner", "Razonamiento profundo (más lento)"));

        TextView aiModelLabel = new TextView(this);
        aiModelLabel.setText("Modelo de IA");
        aiModelLabel.setTextSize(12.0f);
        aiModelLabel.setTypeface(null, Typeface.BOLD);
        aiModelLabel.setTextColor(0xFF94A3B8);
        aiModelLabel.setPadding(15, 10, 0, 8);
        aiModelLabel.setLetterSpacing(0.05f);
        aiSection.addView(aiModelLabel);

        MaterialCardView aiModelCard = new MaterialCardView(this);
        aiModelCard.setRadius(24.0f);
        aiModelCard.setCardBackgroundColor(0xFF1E293B);
        aiModelCard.setStrokeWidth(2);
        aiModelCard.setStrokeColor(0xFF334155);
        aiModelCard.setMinimumHeight(130);
        ViewGroup.MarginLayoutParams aiModelCardLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aiModelCardLp.setMargins(0, 0, 0, 20);
        aiModelCard.setLayoutParams(aiModelCardLp);

        Spinner aiModelSpinner = new Spinner(this);
        aiModelSpinner.setAdapter(new SettingsSpinnerAdapter(this, modelValues, aiModelSpinner, modelLabels));
        // Falls back to the first model value when nothing is saved.
        String currentModel = safeGetString("deepseek_model", "deepseek-chat");
        int selectedModelIndex = 0;
        // Exact comparison through CoroutineUtilsKt.areEqual. An unknown saved value leaves index
        // 0, and a saved second value selects 1.
        for (int i = 0; i < modelValues.length; i++) {
            if (CoroutineUtilsKt.areEqual(modelValues[i], currentModel)) {
                selectedModelIndex = i;
                break;
            }
        }
        aiModelSpinner.setSelection(selectedModelIndex);
        // The listener is given the same value array the adapter was built from.
        aiModelSpinner.setOnItemSelectedListener(new SpinnerItemSelectedListener(this, modelValues));

        ViewGroup.MarginLayoutParams aiSpinnerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        aiSpinnerLp.setMargins(30, 0, 30, 0);
        aiModelSpinner.setLayoutParams(aiSpinnerLp);
        aiModelCard.addView(aiModelSpinner);
        aiSection.addView(aiModelCard);

        createToggleCard(this, this, "IA habla las respuestas (TTS)",
                "La IA leerá sus respuestas en voz alta usando el sintetizador de voz del dispositivo.",
                "ai_tts_enabled", false, aiSection, false, 384);
        createToggleCard(this, this, "Auto-hablar al recibir respuesta",
                "Lee automáticamente cada respuesta sin necesidad de tocar nada.",
                "ai_tts_auto", false, aiSection, false, 384);
        createToggleCard(this, this, "Incluir datos del viaje actual en contexto",
                "Cuando se detecta un viaje, la IA recibe automáticamente la tarifa, distancia y tiempo para poder analizar si deberías aceptarlo.",
                "ai_include_trip_context", false, aiSection, false, 384);

        // Empty default, so the box starts blank when no prompt is saved; the multi-line flag
        // allows line breaks.
        TextInputLayout promptLayout = createTextInput(this, this, "Prompt del Sistema (IA)", "deepseek_system_prompt", "", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, aiSection);
        // Overwrites the hint that createTextInput set from its first argument.
        promptLayout.setHint("Instrucciones base para la IA");
        promptLayout.setHelperText("Deja en blanco para usar el predeterminado. La fecha y reglas se añaden automáticamente.");
        promptLayout.setHelperTextColor(ColorStateList.valueOf(0xFF94A3B8));

        MaterialButton aiChatButton = new MaterialButton(this);
        aiChatButton.setText("🤖  Abrir Chat con IA");
        aiChatButton.setAllCaps(false);
        aiChatButton.setTextSize(16.0f);
        aiChatButton.setTypeface(null, Typeface.BOLD);
        aiChatButton.setTextColor(0xFFFFFFFF);
        aiChatButton.setBackgroundTintList(ColorStateList.valueOf(0xFF818CF8));
        aiChatButton.setCornerRadius(40);
        aiChatButton.setPadding(60, 44, 60, 44);
        ViewGroup.MarginLayoutParams aiBtnLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        aiBtnLp.setMargins(0, 16, 0, 8);
        aiChatButton.setLayoutParams(aiBtnLp);
        // Clicks go to ClickHandler with byte argument 2.
        aiChatButton.setOnClickListener(new ClickHandler(this, (byte) 2));
        aiSection.addView(aiChatButton);

        TextView aiOfflineNote = new TextView(this);
        aiOfflineNote.setText("ℹ️  Requiere conexión a Internet. Los datos de tus viajes se procesan localmente; solo el texto de tu consulta se envía a DeepSeek.");
        aiOfflineNote.setTextSize(12.0f);
        aiOfflineNote.setTextColor(0xFF94A3B8);
        aiOfflineNote.setPadding(20, 8, 20, 32);
        aiOfflineNote.setTypeface(null, Typeface.ITALIC);
        aiSection.addView(aiOfflineNote);

        // --- 11. AVANZADO ---
        final LinearLayout advancedSection = createSection(this, this, "cfg_advanced");
        addSectionTitle(this, this, "🧪 11. Modo Avanzado (Experimental)", advancedSection, false);
        // Defaults to false, so advanced rows stay hidden until the user turns this on.
        final MaterialSwitch switchAdvancedMode = createToggleCard(this, this, "Activar opciones experimentales",
                "Muestra configuraciones avanzadas en cada sección.", "advanced_mode_enabled", false, advancedSection, false, 384);

        // Each of the four watched switches gets its own SettingsToggleListener, holding all four
        // switches and both customise buttons and differing only in the byte argument (0 to 3).
        // This must come after all six views exist, and it replaces the listeners createToggleCard
        // attached.
        SettingsToggleListener settingsToggleListener = new SettingsToggleListener(this, switchEvaluateRules, switchShowFloating, switchReadVoice, switchAdvancedMode,
                buttonCustomizeFloating, buttonCustomizeVoice, this, (byte) 0);
        switchEvaluateRules.setOnCheckedChangeListener(settingsToggleListener);
        switchShowFloating.setOnCheckedChangeListener(new SettingsToggleListener(this, switchEvaluateRules, switchShowFloating, switchReadVoice, switchAdvancedMode,
                buttonCustomizeFloating, buttonCustomizeVoice, this, (byte) 1));
        switchAdvancedMode.setOnCheckedChangeListener(new SettingsToggleListener(this, switchEvaluateRules, switchShowFloating, switchReadVoice, switchAdvancedMode,
                buttonCustomizeFloating, buttonCustomizeVoice, this, (byte) 2));
        switchReadVoice.setOnCheckedChangeListener(new SettingsToggleListener(this, switchEvaluateRules, switchShowFloating, switchReadVoice, switchAdvancedMode,
                buttonCustomizeFloating, buttonCustomizeVoice, this, (byte) 3));

        // Applies the saved states once at start-up. The switches were set before any of these
        // listeners were attached, so nothing else dims dependent rows or shows advanced rows for
        // the initial values.
        updateDependentStates(switchEvaluateRules, switchShowFloating, switchReadVoice, switchAdvancedMode, this, buttonCustomizeFloating, buttonCustomizeVoice, this);

        // --- BOTÓN GUARDAR ---
        addActionButtonToMain(this, this, "GUARDAR Y SALIR", android.R.drawable.ic_menu_close_clear_cancel, 0xFFEF4444, null,
                new SettingsCommand(this, (byte) 7), 96);

        // Spacer final al fondo
        ViewGroup container = this.mainContainer;
        // A 1 × 120 px empty view keeps some space below the last button when the screen is
        // scrolled to the end.
        View spacer = new View(this);
        spacer.setLayoutParams(new LinearLayout.LayoutParams(1, 120));
        container.addView(spacer);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Each time the screen is left, this marks cloud_settings_restored as true and asks
        // FeatureFlags to refresh. Any exception from either step is caught, so pausing cannot
        // fail on them.
        try {
            // Opens the same file that prefs points to, by the same name.
            getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE)
                    .edit().putBoolean("cloud_settings_restored", true).apply();
            FeatureFlags.refresh(this, false, new BooleanStringFunction((byte) 4));
        } catch (Exception ignored) {}
    }

    @Override
    public final boolean onSupportNavigateUp() {
        // Closing the activity performs the up navigation; returning true reports it as handled.
        finish();
        return true;
    }

    /**
     * Shows a reorderable list of items saved under prefsKey as a JSON array of {id, enabled}
     * objects. The saved order comes first, labels come from defaultItems matched by id, and each
     * default whose id is not saved is added at the end. Example: saved
     * [{"id":"b","enabled":false}] with defaults a, b, c gives b (off), then a, then c.
     */
    public final void showOrderDialog(String title, String prefsKey, List<SettingItem> defaultItems) {
        String jsonStr = safeGetString(prefsKey, "");
        ArrayList<SettingItem> items = new ArrayList<>();

        // An empty or missing value skips parsing and shows the defaults in their own order.
        if (jsonStr.length() > 0) {
            try {
                JSONArray jsonArr = new JSONArray(jsonStr);
                int len = jsonArr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject jsonObj = jsonArr.getJSONObject(i);
                    // A missing id reads as empty, and that entry is skipped; a missing enabled
                    // reads as true.
                    String id = jsonObj.optString("id", "");
                    boolean enabled = jsonObj.optBoolean("enabled", true);
                    if (id.length() > 0) {
                        Iterator<SettingItem> it = defaultItems.iterator();
                        SettingItem defItem = null;
                        while (true) {
                            if (!it.hasNext()) break;
                            SettingItem candidate = it.next();
                            if (candidate.id.equals(id)) {
                                defItem = candidate;
                                break;
                            }
                        }
                        // An id with no matching default keeps the id itself as its label.
                        String label = defItem != null ? defItem.label : id;
                        items.add(new SettingItem(id, label, enabled));
                    }
                }
                // Append defaults missing from the saved order
                outer:
                for (SettingItem defaultItem : defaultItems) {
                    if (!items.isEmpty()) {
                        Iterator<SettingItem> existing = items.iterator();
                        while (existing.hasNext()) {
                            if (existing.next().id.equals(defaultItem.id)) continue outer;
                        }
                    }
                    items.add(defaultItem);
                }
            } catch (Exception ex) {
                // A parsing error, such as bad JSON or an element that is not an object, adds the
                // full default list.
                items.addAll(defaultItems);
            }
        } else {
            items.addAll(defaultItems);
        }

        RecyclerView recycler = new RecyclerView(this);
        // Fixed height of 800 px, so a long list scrolls inside the dialog.
        recycler.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 800));
        recycler.setPadding(0, 32, 0, 32);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        // The adapter works on this same items list; its callback is given the activity and
        // prefsKey.
        ItemAdapter adapter = new ItemAdapter(items, new ExportTask(this, prefsKey, (byte) 0));
        recycler.setAdapter(adapter);

        // The drag callback gets the same list and adapter, so moves act on the list the adapter
        // shows.
        ItemTouchHelper.Callback callback = new ReorderCallback(items, adapter);
        (new ItemTouchHelper(callback)).attachToRecyclerView(recycler);

        // A null listener makes "Finalizar" just close the dialog. The neutral button gets the
        // defaults and the key, with byte argument 3.
        new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setView(recycler)
                .setPositiveButton("Finalizar", null)
                .setNeutralButton("Restablecer", new ActionClickListener(defaultItems, this, prefsKey, (byte) 3))
                .show();
    }

    /**
     * Lets the user tick apps from appConfigs and saves the choice through
     * MultiSelectSaveListener. labels and appIds are built from the same list in the same order,
     * so index i in them and in checkedItems refers to one app.
     */
    public final void showMultiSelectDialog(String title, String prefsKey, Action action) {
        List<AppConfig> configs = this.appConfigs;
        ArrayList labelList = new ArrayList(CollectionUtils.sizeOrDefault(configs));
        for (AppConfig appConfig : configs) {
            labelList.add(appConfig.getDisplayName());
        }
        String[] labels = (String[]) labelList.toArray(new String[0]);
        Iterable<AppConfig> appConfigsList = this.appConfigs;
        ArrayList appIds = new ArrayList(CollectionUtils.sizeOrDefault(appConfigsList));
        for (AppConfig appConfig : appConfigsList) {
            appIds.add(appConfig.getAppId());
        }

        // Null when the key has never been saved.
        Set<String> savedSet = prefs.getStringSet(prefsKey, null);
        // These keys treat a missing set as "all selected"
        boolean matchesFilterKeys = (prefsKey.equals("global_app_filter") || prefsKey.equals("announce_expected_fare_apps"));
        boolean[] checkedItems = new boolean[labels.length];

        // For any other key, a missing set leaves every box unchecked.
        if (matchesFilterKeys && savedSet == null) {
            for (int i = 0; i < checkedItems.length; i++) {
                checkedItems[i] = true;
            }
        } else {
            // Walks appIds with a running index. Saved ids with no loaded config are ignored, and
            // configs not in the set stay unchecked. Example: appIds [x, y, z] with saved {z, w}
            // gives [false, false, true].
            int i = 0;
            if (savedSet != null) {
                Iterator idIterator = appIds.iterator();
                while (idIterator.hasNext()) {
                    Object next = idIterator.next();
                    int nextIndex = i + 1;
                    // This branch is reached only if the counter wraps past the largest int value.
                    if (i < 0) {
                        ArrayUtils.throwIndexOverflow();
                        throw null;
                    }
                    String appId = (String) next;
                    if (savedSet.contains(appId)) {
                        checkedItems[i] = true;
                    }
                    i = nextIndex;
                }
            }
        }

        RecyclerView recycler = new RecyclerView(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recycler.setLayoutManager(layoutManager);
        recycler.setPadding(0, 32, 0, 32);

        // The adapter and the save listener are handed the same checkedItems array object.
        MultiSelectAdapter multiSelectAdapter = new MultiSelectAdapter(labels, checkedItems);
        recycler.setAdapter(multiSelectAdapter);

        new MaterialAlertDialogBuilder(this)
                .setTitle(title)
                .setView(recycler)
                .setPositiveButton("Confirmar", new MultiSelectSaveListener(checkedItems, appIds, matchesFilterKeys, labels, this, prefsKey, action))
                .setNegativeButton("Cancelar", null)
                .show();
    }

	/**
	 * Adds a section heading in upper case. When checksAdvanced is true the heading is amber,
	 * registered in advancedViews, and visible only while advanced_mode_enabled is set.
	 * Upper-casing uses Locale.ROOT, so the result does not depend on the device language. Every
	 * call in this class passes the same activity as both settings and context.
	 */
	public static final void addSectionTitle(SettingsActivity settings, SettingsActivity context, String title, LinearLayout parent, boolean checksAdvanced) {
		TextView tv = new TextView(settings);

		String displayTitle = title.toUpperCase(Locale.ROOT);

		tv.setText(displayTitle);
		tv.setTextSize(14f);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setTextColor(checksAdvanced ? 0xFFF59E0B : 0xFF38BDF8);
		tv.setPadding(0, 70, 0, 25);
		tv.setLetterSpacing(0.15f);
		if (checksAdvanced) {
			context.advancedViews.add(tv);
			tv.setVisibility(context.safeGetBoolean("advanced_mode_enabled", false) ? View.VISIBLE : View.GONE);
		}
		parent.addView(tv);
	}

	/**
	 * Creates a vertical section and appends it to mainContainer at once, so sections appear in
	 * call order. Its visibility follows the feature flag named by featureKey. A hidden section
	 * still contains its rows, so tag lookups still find them.
	 */
	public static final LinearLayout createSection(SettingsActivity settings, SettingsActivity context, String featureKey) {
		LinearLayout layout = new LinearLayout(settings);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// Hidden when the feature flag for this section is off
		layout.setVisibility(FeatureFlags.isEnabled(settings, featureKey) ? View.VISIBLE : View.GONE);

		context.mainContainer.addView(layout);
		return layout;
	}

	/**
	 * Small outlined amber label that the toggle and spinner helpers place after the title of an
	 * advanced row; the caller adds it to the row.
	 */
	public static final TextView createAdvancedBadge(SettingsActivity context) {
		TextView tv = new TextView(context);
		tv.setText("AVANZADO");
		tv.setTextSize(9f);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setTextColor(0xFFF59E0B);
		tv.setPadding(12, 4, 12, 4);
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadius(8f);
		gd.setStroke(2, 0xFFF59E0B);
		tv.setBackground(gd);
		ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(16, 0, 0, 0);
		tv.setLayoutParams(lp);
		return tv;
	}

	/**
	 * Builds a card with a title, an optional description and a switch bound to prefKey, appends
	 * it to parent and returns the switch. The card is tagged with prefKey so
	 * updateDependentStates can find it. Bit 128 of optionBits forces the row to be non-advanced:
	 * 384 has that bit, 256 does not.
	 */
	public static MaterialSwitch createToggleCard(SettingsActivity settings, SettingsActivity context, String title, String description, String prefKey, boolean defaultValue, LinearLayout parent, boolean checksAdvanced, int optionBits) {
		if ((optionBits & 128) != 0) checksAdvanced = false;

		MaterialCardView card = new MaterialCardView(context);
		ViewGroup.MarginLayoutParams cardLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cardLp.setMargins(0, 12, 0, 12);
		card.setLayoutParams(cardLp);
		card.setRadius(28f);
		card.setCardBackgroundColor(0xFF1E293B);
		card.setStrokeWidth(checksAdvanced ? 2 : 1);
		card.setStrokeColor(checksAdvanced ? 0x66F59E0B : 0xFF334155);
		card.setCardElevation(0f);
		card.setTag(prefKey);
		if (checksAdvanced) {
			settings.advancedViews.add(card);
			card.setVisibility(settings.safeGetBoolean("advanced_mode_enabled", false) ? View.VISIBLE : View.GONE);
		}

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setPadding(48, 36, 48, 36);

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);

		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		tvTitle.setTextSize(16f);
		tvTitle.setTypeface(null, Typeface.BOLD);
		tvTitle.setTextColor(0xFFFFFFFF);
		tvTitle.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		header.addView(tvTitle);

		if (checksAdvanced) {
			header.addView(createAdvancedBadge(context));
		}

		MaterialSwitch sw = new MaterialSwitch(context);
		// The starting state is set before the listener below is attached, so restoring the saved
		// value does not trigger it.
		sw.setChecked(settings.safeGetBoolean(prefKey, defaultValue));
		sw.setThumbTintList(ColorStateList.valueOf(0xFFFFFFFF));
		// The checked state comes first because ColorStateList uses the first entry that matches,
		// and the empty state set matches every state.
		int[][] states = {new int[]{android.R.attr.state_checked}, new int[]{}};
		int[] trackColors = {checksAdvanced ? 0xFFF59E0B : 0xFF38BDF8, 0xFF475569};
		sw.setTrackTintList(new ColorStateList(states, trackColors));
		// The listener is given the activity and prefKey, with byte argument 1. Callers that need
		// more behaviour replace it on the returned switch.
		sw.setOnCheckedChangeListener(new CheckChangeListener(settings, prefKey, (byte) 1));
		ViewGroup.MarginLayoutParams swLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		swLp.setMargins(16, 0, 0, 0);
		sw.setLayoutParams(swLp);
		header.addView(sw);
		container.addView(header);

		// An empty description adds no second line.
		if (description.length() > 0) {
			TextView tvDesc = new TextView(context);
			tvDesc.setText(description);
			tvDesc.setTextSize(13f);
			tvDesc.setTextColor(0xFF94A3B8);
			tvDesc.setPadding(0, 10, 0, 0);
			// Line height is 1.5 times the text size in pixels; for example, a 26 px text size
			// gives 39 px.
			tvDesc.setLineHeight((int) (tvDesc.getTextSize() * 1.5f));
			container.addView(tvDesc);
		}

		card.addView(container);
		parent.addView(card);
		return sw;
	}

	/**
	 * Adds a bold italic sub-heading. With checksAdvanced it is amber and shown or hidden like the
	 * other advanced views.
	 */
	public static final void addNote(SettingsActivity settings, SettingsActivity context, String text, LinearLayout parent, boolean checksAdvanced) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(13f);
		tv.setTypeface(null, Typeface.BOLD_ITALIC);
		tv.setTextColor(checksAdvanced ? 0xFFF59E0B : 0xFF94A3B8);
		tv.setPadding(10, 30, 0, 10);
		if (checksAdvanced) {
			settings.advancedViews.add(tv);
			tv.setVisibility(settings.safeGetBoolean("advanced_mode_enabled", false) ? View.VISIBLE : View.GONE);
		}
		parent.addView(tv);
	}

	/**
	 * Adds a non-advanced button. Only bit 0x20 of optionBits is read: when it is set, the button
	 * goes to mainContainer in place of parent. For example, 64 keeps parent and 96 uses
	 * mainContainer.
	 */
	public static void addActionButtonToMain(SettingsActivity settings, SettingsActivity context, String text, int iconRes, int colorInt, LinearLayout parent, Action onClick, int optionBits) {
		// Bit 0x20 places the button in the main container
		if ((optionBits & 0x20) != 0) {
			parent = settings.mainContainer;
		}
		createActionButton(settings, context, text, iconRes, colorInt, parent, false, onClick);
	}

	/**
	 * Builds an outlined button with an icon and appends it to parent. An advanced button gets "
	 * [ADV]" added to its label, amber in place of colorInt, a stroke of 5 instead of 4, and an
	 * entry in advancedViews. The label suffix also lets updateDependentStates find it by text.
	 * Clicks are passed to SettingsClickListener with the given action.
	 */
	public static final MaterialButton createActionButton(SettingsActivity settings, SettingsActivity context, String text, int iconRes, int colorInt, ViewGroup parent, boolean checksAdvanced, Action onClick) {
		MaterialButton btn = new MaterialButton(context, null, com.google.android.material.R.attr.materialButtonOutlinedStyle);
		String label = text;
		if (checksAdvanced) label = label + " [ADV]";
		btn.setText(label);
		int color = checksAdvanced ? 0xFFF59E0B : colorInt;
		btn.setTextColor(color);
		btn.setStrokeColor(ColorStateList.valueOf(color));
		btn.setStrokeWidth(checksAdvanced ? 5 : 4);
		btn.setIconResource(iconRes);
		btn.setIconTint(ColorStateList.valueOf(color));
		btn.setCornerRadius(35);
		btn.setAllCaps(false);
		btn.setTextSize(15f);
		btn.setTypeface(null, Typeface.BOLD);
		btn.setPadding(50, 40, 50, 40);
		ViewGroup.MarginLayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 18, 0, 18);
		btn.setLayoutParams(lp);
		btn.setOnClickListener(new SettingsClickListener(onClick, (byte) 1));
		if (checksAdvanced) {
			settings.advancedViews.add(btn);
			btn.setVisibility(settings.safeGetBoolean("advanced_mode_enabled", false) ? View.VISIBLE : View.GONE);
		}
		parent.addView(btn);
		return btn;
	}

	/**
	 * Adds two views to parent, a label row and a card holding a spinner of items, and returns the
	 * card. The card is tagged with prefKey. When the row is advanced, both views go into
	 * advancedViews. items needs at least one entry, because items[0] is the default for a missing
	 * value.
	 */
	public static final MaterialCardView createSpinnerCard(SettingsActivity settings, SettingsActivity context, String title, String[] items, String prefKey, LinearLayout parent, boolean checksAdvanced) {
		ArrayList<View> advancedViews = settings.advancedViews;
		LinearLayout tvContainer = new LinearLayout(context);
		tvContainer.setOrientation(LinearLayout.HORIZONTAL);
		tvContainer.setGravity(Gravity.CENTER_VERTICAL);
		tvContainer.setPadding(15, 25, 0, 8);
		if (checksAdvanced) {
			advancedViews.add(tvContainer);
			tvContainer.setVisibility(settings.safeGetBoolean("advanced_mode_enabled", false) ? View.VISIBLE : View.GONE);
		}
		TextView tv = new TextView(context);
		tv.setText(title);
		tv.setTextSize(12f);
		tv.setTypeface(null, Typeface.BOLD);
		tv.setTextColor(checksAdvanced ? 0xFFF59E0B : 0xFF94A3B8);
		tv.setLetterSpacing(0.05f);
		tvContainer.addView(tv);
		if (checksAdvanced) {
			tvContainer.addView(createAdvancedBadge(context));
		}
		parent.addView(tvContainer);

		MaterialCardView card = new MaterialCardView(context);
		card.setRadius(24f);
		card.setCardBackgroundColor(0xFF1E293B);
		card.setStrokeWidth(2);
		card.setStrokeColor(checksAdvanced ? 0x66F59E0B : 0xFF334155);
		ViewGroup.MarginLayoutParams cardLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		cardLp.setMargins(0, 5, 0, 25);
		card.setLayoutParams(cardLp);
		card.setMinimumHeight(130);
		card.setTag(prefKey);
		if (checksAdvanced) {
			advancedViews.add(card);
			card.setVisibility(settings.safeGetBoolean("advanced_mode_enabled", false) ? View.VISIBLE : View.GONE);
		}

		Spinner spinner = new Spinner(context);
		spinner.setGravity(Gravity.CENTER_VERTICAL);
		spinner.setAdapter(new SettingsSpinnerAdapter(context, items, spinner, MapUtils.mapOf()));
		String saved = settings.safeGetString(prefKey, items[0]);
		// The saved value may be the item text or its index
		int selIdx = -1;
		// Each position is tested in order, first for a text match and then for a numeric saved
		// value equal to that position; the first hit wins, and no hit selects 0. With items
		// Ignorar, Aceptar, Rechazar, a saved "Aceptar" or "1" selects 1, and "7" selects 0.
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			boolean matchStr = StringUtils.equalsIgnoreCaseNullable(item, saved);
			// Integer.parseInt runs only after IntegerParser.parseInt has given a non-null result
			// for the saved text.
			boolean matchIdx = !matchStr && IntegerParser.parseInt(saved) != null && Integer.parseInt(saved) == StringArrayCollector.indexOf(items, item);
			if (matchStr || matchIdx) {
				selIdx = i;
				break;
			}
		}
		spinner.setSelection(selIdx < 0 ? 0 : selIdx);
		// The listener is given the activity, the key and the item array.
		spinner.setOnItemSelectedListener(new ArraySelectionListener(settings, prefKey, items));
		FrameLayout.LayoutParams spinnerLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		spinnerLp.setMargins(30, 0, 30, 0);
		spinner.setLayoutParams(spinnerLp);
		card.addView(spinner);
		parent.addView(card);
		return card;
	}

	/**
	 * Adds an outlined text box, tagged with prefKey and bound to it, filled from the saved string
	 * or from defaultValue. It returns the layout so callers can change the hint or helper text.
	 */
	public static final TextInputLayout createTextInput(SettingsActivity settings, SettingsActivity context, String hint, String prefKey, String defaultValue, int inputType, LinearLayout parent) {
		TextInputLayout layout = new TextInputLayout(context, null, com.google.android.material.R.attr.textInputOutlinedStyle);
		layout.setHint(hint);
		layout.setBoxBackgroundColor(0xFF1E293B);
		layout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
		layout.setBoxStrokeColorStateList(ColorStateList.valueOf(0xFF38BDF8));
		layout.setHintTextColor(ColorStateList.valueOf(0xFF38BDF8));
		layout.setDefaultHintTextColor(ColorStateList.valueOf(0xFF94A3B8));
		layout.setBoxCornerRadii(24f, 24f, 24f, 24f);
		ViewGroup.MarginLayoutParams layoutLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutLp.setMargins(0, 20, 0, 20);
		layout.setLayoutParams(layoutLp);
		layout.setTag(prefKey);
		TextInputEditText editText = new TextInputEditText(layout.getContext());
		editText.setInputType(inputType);
		// The text is set before the watcher is added, so loading the saved value does not write
		// it back through the watcher.
		editText.setText(settings.safeGetString(prefKey, defaultValue));
		editText.setTextColor(0xFFFFFFFF);
		editText.setTextSize(16f);
		editText.addTextChangedListener(new PrefsTextWatcher(settings, prefKey));
		layout.addView(editText);
		parent.addView(layout);
		return layout;
	}

    /**
     * Syncs dependent rows with four switches. Rule evaluation dims six rows, including the flash
     * toggle from the notifications section; the floating summary dims its button and three rows;
     * voice dims its button. Advanced views show only when the advanced switch is on and the
     * cfg_advanced flag is enabled. Lookups are by tag inside mainContainer, so each key here must
     * match a tag set by the helpers.
     */
    public static final void updateDependentStates(MaterialSwitch evaluateRulesSwitch, MaterialSwitch showFloatingSwitch, MaterialSwitch readVoiceSwitch, MaterialSwitch advancedModeSwitch, SettingsActivity settings, MaterialButton customizeFloatingButton, MaterialButton customizeVoiceButton, SettingsActivity context) {
		boolean rulesEnabled = evaluateRulesSwitch.isChecked();
		boolean floatingEnabled = showFloatingSwitch.isChecked();
		boolean voiceEnabled = readVoiceSwitch.isChecked();
		boolean advancedChecked = advancedModeSwitch.isChecked();

		View indrive = settings.mainContainer.findViewWithTag("global_per_km_rate_indrive_only");
		View opMode = settings.mainContainer.findViewWithTag("global_operation_mode");
		View autoAction = settings.mainContainer.findViewWithTag("auto_click_action");
		View autoOpen = settings.mainContainer.findViewWithTag("global_auto_open_on_accept");
		View visualEnable = settings.mainContainer.findViewWithTag("global_visual_click_enabled");
		View showFlash = settings.mainContainer.findViewWithTag("global_show_flash");
		setViewsEnabled(rulesEnabled, StringArrayCollector.asList(indrive, opMode, autoAction, autoOpen, visualEnable, showFlash));

		View bgColor = settings.mainContainer.findViewWithTag("floating_bg_color_name");
		View textColor = settings.mainContainer.findViewWithTag("floating_text_color_name");
		View textSize = settings.mainContainer.findViewWithTag("floating_text_size");
		setViewsEnabled(floatingEnabled, StringArrayCollector.asList(customizeFloatingButton, bgColor, textColor, textSize));

		setViewsEnabled(voiceEnabled, ArrayUtils.singletonListOf(customizeVoiceButton));

		boolean advancedDevEnabled = FeatureFlags.isEnabled(context, "cfg_advanced");
		// Example: with the switch on but cfg_advanced disabled, every advanced view is set to
		// gone.
		boolean showAdvanced = advancedChecked && advancedDevEnabled;
		for (View advancedView : settings.advancedViews) {
			advancedView.setVisibility(showAdvanced ? View.VISIBLE : View.GONE);
		}

		ArrayList<View> taggedViews = new ArrayList<>();
		// Second pass over each view whose text contains "[ADV]", that is, the advanced buttons,
		// using the same visibility rule.
		settings.mainContainer.findViewsWithText(taggedViews, "[ADV]", View.FIND_VIEWS_WITH_TEXT);
		for (View v : taggedViews) {
			v.setVisibility(showAdvanced ? View.VISIBLE : View.GONE);
		}
		// Runs last because the passes above can make the automation-apps summary (in
		// advancedViews) and its button (labelled [ADV]) visible again; when edit_apps is off,
		// both are set back to gone.
		if (!FeatureFlags.isEnabled(context, "edit_apps")) {
			settings.mainContainer.findViewWithTag("auto_click_apps_button").setVisibility(View.GONE);
			settings.mainContainer.findViewWithTag("auto_click_apps_summary").setVisibility(View.GONE);
		}
	}

	/**
	 * Disabled views are dimmed to 40% opacity. The view itself and all its descendants change
	 * enabled state, so switches and edit boxes nested in cards follow too.
	 */
	public static final void setViewsEnabled(boolean enabled, List<? extends View> views) {
		for (View v : views) {
			v.setAlpha(enabled ? 1f : 0.4f);
			// Descendants are walked with an explicit last-in, first-out stack, so groups at any
			// depth are visited without recursion. Alpha is set only on the top view; its faded
			// drawing also covers its children.
			ArrayList<ViewGroup> groups = new ArrayList<>();
			if (v instanceof ViewGroup) groups.add((ViewGroup) v);
			while (!groups.isEmpty()) {
				ViewGroup vg = groups.remove(groups.size() - 1);
				for (int i = 0; i < vg.getChildCount(); i++) {
					vg.getChildAt(i).setEnabled(enabled);
					if (vg.getChildAt(i) instanceof ViewGroup) groups.add((ViewGroup) vg.getChildAt(i));
				}
			}
			// The view itself is changed after its descendants. A view that is not a group just
			// gets its alpha and enabled state.
			v.setEnabled(enabled);
		}
	}

    /**
     * Shows the names of the selected automation apps in appConfigs order, leaving out ids with no
     * loaded config. A missing or empty set shows "Ninguna seleccionada". Otherwise the matching
     * configs go to CollectionUtils.join with ", ", a RuleFunction built with byte argument 14,
     * and 30.
     */
    public static final void showAutoClickAppsSummary(SettingsActivity settings, TextView tvSummary) {
		Set<String> defaultSet = EmptySets.INSTANCE;
		Set<String> selectedIds = settings.prefs.getStringSet("auto_click_apps", defaultSet);
		// Guards against a null result from getStringSet.
		if (selectedIds == null) selectedIds = defaultSet;

        String summary;
        if (selectedIds.isEmpty()) {
            summary = "Ninguna seleccionada";
        } else {
            List<AppConfig> configs = settings.appConfigs;
            ArrayList<AppConfig> filtered = new ArrayList<>();
            for (AppConfig cfg : configs) {
                if (selectedIds.contains(cfg.getAppId())) filtered.add(cfg);
            }
            summary = CollectionUtils.join(filtered, ", ", new RuleFunction((byte) 14), 30);
        }
        tvSummary.setText(summary);
    }

	/**
	 * Unlike the automation summary, a missing set means all apps, which matches the dialog
	 * treating a missing global_app_filter set as fully ticked. An empty set means none. Saved ids
	 * are joined in the set's iteration order through a TripActionDispatcher with byte argument 3.
	 */
	public static final void showGlobalAppFilterSummary(SettingsActivity settings, TextView tvSummary) {
		Set<String> selectedIds = settings.prefs.getStringSet("global_app_filter", null);
		String summary;
		if (selectedIds == null) {
			summary = "Todas (Por defecto)";
		} else if (selectedIds.isEmpty()) {
			summary = "Ninguna";
		} else {
			summary = CollectionUtils.join(selectedIds, ", ", new TripActionDispatcher(settings, (byte) 3), 30);
		}
		tvSummary.setText(summary);
	}

    /**
     * Reads a boolean; if the stored value has another type, getBoolean throws ClassCastException
     * and the raw value is converted instead. An Integer is true when non-zero, a String goes
     * through Boolean.parseBoolean, and any other type gives defaultValue. Examples: stored 0
     * gives false, "true" gives true, 2.5f gives the default.
     */
    public final boolean safeGetBoolean(String key, boolean defaultValue) {
        try {
            return prefs.getBoolean(key, defaultValue);
        } catch (Exception e) {
            Object value = prefs.getAll().get(key);
            boolean result = defaultValue;
            if (value instanceof Boolean) result = (Boolean) value;
            else if (value instanceof Integer) result = !value.equals(0);
            else if (value instanceof String) result = Boolean.parseBoolean((String) value);
            return result;
        }
    }

    /**
     * Returns defaultValue in place of a null result. A stored value of another type, for which
     * getString throws ClassCastException, is turned into text with toString; for example, Integer
     * 3 gives "3" and true gives "true".
     */
    public final String safeGetString(String key, String defaultValue) {
        try {
            String str = prefs.getString(key, defaultValue);
            return str == null ? defaultValue : str;
        } catch (Exception e) {
            Object value = prefs.getAll().get(key);
            return value != null ? value.toString() : defaultValue;
        }
    }

    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }
}
