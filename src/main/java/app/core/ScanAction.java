/*
 * Three scan actions, each with a Spanish display label, plus one shared TripParser instance.
 */
package app.core;

public enum ScanAction {
    STOP_SCAN("Detener ciclo"),
    BRING_TO_FRONT("Traer al frente"),
    NOTIFY_ONLY("Solo notificar");

    public final String label;

    ScanAction(String label) { this.label = label; }

    public static final TripParser PARSER = new TripParser((byte) 3);
}
