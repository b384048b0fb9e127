package app.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import click.nivla.driver.earningsoptimizer.DecisionRule;
import click.nivla.driver.earningsoptimizer.RuleSet;
import click.nivla.driver.earningsoptimizer.TripRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite database: table trip_history holds one TripRecord per row (one column per
 * field), table rule_sets the versioned rule sets (rules as a JSON array).
 */
public final class TripDatabaseHelper extends SQLiteOpenHelper {
    public static final TripDatabaseProvider Companion = new TripDatabaseProvider();
    /**
     * PROVIDER and Companion are the same object.
     */
    public static final TripDatabaseProvider PROVIDER = Companion;

    public TripDatabaseHelper(Context context) {
        // Schema version 1. onUpgrade is empty, so raising this number alone leaves existing
        // tables as they are.
        super(context, "earnings_optimizer.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column names must match toContentValues and fromCursor. Only bonusCurrency and
        // passengerName may be null; a null in any other column makes the write fail.
        db.execSQL("CREATE TABLE trip_history (id INTEGER PRIMARY KEY AUTOINCREMENT, app TEXT NOT NULL, timestamp INTEGER NOT NULL, precio REAL NOT NULL, pickup TEXT NOT NULL, dropoff TEXT NOT NULL, tiempoAlCliente INTEGER NOT NULL, tiempoConCliente INTEGER NOT NULL, distanciaAlCliente REAL NOT NULL, distanciaConCliente REAL NOT NULL, calificacion REAL NOT NULL, cantidadViajes INTEGER NOT NULL, analysisMode TEXT NOT NULL, visibleNodeIds TEXT NOT NULL, visibleTexts TEXT NOT NULL, structureHash TEXT NOT NULL, latitude REAL NOT NULL, longitude REAL NOT NULL, destLatitude REAL NOT NULL, destLongitude REAL NOT NULL, pickupLatitude REAL NOT NULL, pickupLongitude REAL NOT NULL, allDataJson TEXT NOT NULL, bonusAmount REAL NOT NULL, bonusCurrency TEXT, passengerName TEXT, gananciaPorHora REAL NOT NULL, gastoCombustible REAL NOT NULL, gananciaReal REAL NOT NULL, decision TEXT NOT NULL, decisionDetails TEXT NOT NULL, userAction TEXT NOT NULL, userActionTimestamp INTEGER NOT NULL, userActionSource TEXT NOT NULL, synced INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE rule_sets (id INTEGER PRIMARY KEY AUTOINCREMENT, versionName TEXT NOT NULL, fechaInicio INTEGER NOT NULL, fechaFin INTEGER, rules TEXT NOT NULL)");
        // Speeds up lookups by versionName; the queries in this class filter on the fecha columns
        // instead.
        db.execSQL("CREATE INDEX index_rule_sets_versionName ON rule_sets (versionName)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** Every field as a column; id only when set, so a new row gets the next id. */
    public static ContentValues toContentValues(TripRecord trip) {
        ContentValues values = new ContentValues();
        // An id of 0 means the trip is not yet stored, so leaving id out lets AUTOINCREMENT choose
        // it. In an update the id column is simply set to its own value.
        if (trip.getId() != 0) {
            values.put("id", trip.getId());
        }
        values.put("app", trip.getApp());
        values.put("timestamp", trip.getTimestamp());
        values.put("precio", trip.getPrecio());
        values.put("pickup", trip.getPickup());
        values.put("dropoff", trip.getDropoff());
        values.put("tiempoAlCliente", trip.getTiempoAlCliente());
        values.put("tiempoConCliente", trip.getTiempoConCliente());
        values.put("distanciaAlCliente", trip.getDistanciaAlCliente());
        values.put("distanciaConCliente", trip.getDistanciaConCliente());
        values.put("calificacion", trip.getCalificacion());
        values.put("cantidadViajes", trip.getCantidadViajes());
        values.put("analysisMode", trip.getAnalysisMode());
        values.put("visibleNodeIds", trip.getVisibleNodeIds());
        values.put("visibleTexts", trip.getVisibleTexts());
        values.put("structureHash", trip.getStructureHash());
        values.put("latitude", trip.getLatitude());
        values.put("longitude", trip.getLongitude());
        values.put("destLatitude", trip.getDestLatitude());
        values.put("destLongitude", trip.getDestLongitude());
        values.put("pickupLatitude", trip.getPickupLatitude());
        values.put("pickupLongitude", trip.getPickupLongitude());
        values.put("allDataJson", trip.getAllDataJson());
        values.put("bonusAmount", trip.getBonusAmount());
        values.put("bonusCurrency", trip.getBonusCurrency());
        values.put("passengerName", trip.getPassengerName());
        values.put("gananciaPorHora", trip.getGananciaPorHora());
        values.put("gastoCombustible", trip.getGastoCombustible());
        values.put("gananciaReal", trip.getGananciaReal());
        values.put("decision", trip.getDecision());
        values.put("decisionDetails", trip.getDecisionDetails());
        values.put("userAction", trip.getUserAction());
        values.put("userActionTimestamp", trip.getUserActionTimestamp());
        values.put("userActionSource", trip.getUserActionSource());
        // Stored as 0 or 1; fromCursor reads any non-zero value as true.
        values.put("synced", trip.getSynced() ? 1 : 0);
        return values;
    }

    /**
     * Columns are found by name, and a missing one throws. The arguments follow the TripRecord
     * constructor order, so swapping two neighbouring fields of the same type would compile and
     * mix up data.
     */
    public static TripRecord fromCursor(Cursor c) {
        return new TripRecord(
                c.getLong(c.getColumnIndexOrThrow("id")),
                c.getString(c.getColumnIndexOrThrow("app")),
                c.getLong(c.getColumnIndexOrThrow("timestamp")),
                c.getDouble(c.getColumnIndexOrThrow("precio")),
                c.getString(c.getColumnIndexOrThrow("pickup")),
                c.getString(c.getColumnIndexOrThrow("dropoff")),
                c.getInt(c.getColumnIndexOrThrow("tiempoAlCliente")),
                c.getInt(c.getColumnIndexOrThrow("tiempoConCliente")),
                c.getDouble(c.getColumnIndexOrThrow("distanciaAlCliente")),
                c.getDouble(c.getColumnIndexOrThrow("distanciaConCliente")),
                c.getDouble(c.getColumnIndexOrThrow("calificacion")),
                c.getInt(c.getColumnIndexOrThrow("cantidadViajes")),
                c.getString(c.getColumnIndexOrThrow("analysisMode")),
                c.getString(c.getColumnIndexOrThrow("visibleNodeIds")),
                c.getString(c.getColumnIndexOrThrow("visibleTexts")),
                c.getString(c.getColumnIndexOrThrow("structureHash")),
                c.getDouble(c.getColumnIndexOrThrow("latitude")),
                c.getDouble(c.getColumnIndexOrThrow("longitude")),
                c.getDouble(c.getColumnIndexOrThrow("destLatitude")),
                c.getDouble(c.getColumnIndexOrThrow("destLongitude")),
                c.getDouble(c.getColumnIndexOrThrow("pickupLatitude")),
                c.getDouble(c.getColumnIndexOrThrow("pickupLongitude")),
                c.getString(c.getColumnIndexOrThrow("allDataJson")),
                c.getDouble(c.getColumnIndexOrThrow("bonusAmount")),
                c.getString(c.getColumnIndexOrThrow("bonusCurrency")),
                c.getString(c.getColumnIndexOrThrow("passengerName")),
                c.getDouble(c.getColumnIndexOrThrow("gananciaPorHora")),
                c.getDouble(c.getColumnIndexOrThrow("gastoCombustible")),
                c.getDouble(c.getColumnIndexOrThrow("gananciaReal")),
                c.getString(c.getColumnIndexOrThrow("decision")),
                c.getString(c.getColumnIndexOrThrow("decisionDetails")),
                c.getString(c.getColumnIndexOrThrow("userAction")),
                c.getLong(c.getColumnIndexOrThrow("userActionTimestamp")),
                c.getString(c.getColumnIndexOrThrow("userActionSource")),
                c.getInt(c.getColumnIndexOrThrow("synced")) != 0);
    }

    /** Trips newest first. */
    public final ArrayList<TripRecord> queryTrips(String selection, String[] args) {
        ArrayList<TripRecord> trips = new ArrayList<>();
        // A null column list selects every column, and timestamp DESC puts newest first. The
        // selection args are bound, not pasted into the SQL.
        Cursor c = getReadableDatabase().query("trip_history", null, selection, args, null, null, "timestamp DESC");
        try {
            while (c.moveToNext()) {
                trips.add(fromCursor(c));
            }
        } finally {
            // The cursor is closed even if a row fails to convert.
            c.close();
        }
        return trips;
    }

    public final ArrayList<TripRecord> getAllTrips() {
        return queryTrips(null, null);
    }

    public final ArrayList<TripRecord> getUnsyncedTrips() {
        return queryTrips("synced = 0", null);
    }

    public final TripRecord getTripById(long id) {
        ArrayList<TripRecord> trips = queryTrips("id = ?", new String[]{String.valueOf(id)});
        // id is the primary key, so at most one row comes back; null when there is none.
        return trips.isEmpty() ? null : trips.get(0);
    }

    public final int updateTrip(TripRecord trip) {
        // Returns the number of rows changed, which is 0 when no row has that id.
        return getWritableDatabase().update("trip_history", toContentValues(trip), "id = ?", new String[]{String.valueOf(trip.getId())});
    }

    public final void markSynced(List ids) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("synced", 1);
        // One transaction for the batch: if any update throws, endTransaction rolls all of them
        // back. It also avoids a commit for every row.
        db.beginTransaction();
        try {
            for (Object id : ids) {
                // String.valueOf accepts Long or Integer entries alike; an id with no row changes
                // nothing.
                db.update("trip_history", values, "id = ?", new String[]{String.valueOf(id)});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public final long insertRuleSet(RuleSet ruleSet) {
        ContentValues values = new ContentValues();
        // Same id rule as toContentValues: 0 lets AUTOINCREMENT choose.
        if (ruleSet.getId() != 0) {
            values.put("id", ruleSet.getId());
        }
        values.put("versionName", ruleSet.getVersionName());
        values.put("fechaInicio", ruleSet.getFechaInicio());
        // A null fechaFin is stored as SQL NULL, which marks the set as open.
        values.put("fechaFin", ruleSet.getFechaFin());
        values.put("rules", rulesToJson(ruleSet.getRules()));
        // Returns the new row id, or -1 when the insert fails.
        return getWritableDatabase().insert("rule_sets", null, values);
    }

    /** Rule sets newest first. */
    public final ArrayList<RuleSet> queryRuleSets(String selection, String[] args) {
        ArrayList<RuleSet> sets = new ArrayList<>();
        // Latest start first, and a tie goes to the higher id, so the set saved last wins.
        Cursor c = getReadableDatabase().query("rule_sets", null, selection, args, null, null, "fechaInicio DESC, id DESC");
        try {
            while (c.moveToNext()) {
                // The isNull check is needed because getLong on a NULL column does not give null;
                // without it an open set would look closed.
                int fin = c.getColumnIndexOrThrow("fechaFin");
                sets.add(new RuleSet(
                        c.getLong(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("versionName")),
                        c.getLong(c.getColumnIndexOrThrow("fechaInicio")),
                        c.isNull(fin) ? null : Long.valueOf(c.getLong(fin)),
                        rulesFromJson(c.getString(c.getColumnIndexOrThrow("rules")))));
            }
        } finally {
            c.close();
        }
        return sets;
    }

    public final ArrayList<RuleSet> getAllRuleSets() {
        return queryRuleSets(null, null);
    }

    /** The open set (no fechaFin), or null before the first save. */
    public final RuleSet findActiveRuleSet() {
        // When several sets are open, the one with the latest fechaInicio is returned.
        ArrayList<RuleSet> sets = queryRuleSets("fechaFin IS NULL", null);
        return sets.isEmpty() ? null : sets.get(0);
    }

    /** The set in force at the given time: started at or before it and not yet ended. */
    public final RuleSet findRuleSetAt(long timestamp) {
        String ts = String.valueOf(timestamp);
        // The start is inclusive and the end exclusive: a set ending at 1000 does not apply at
        // 1000, but one starting at 1000 does. The same string is bound to both placeholders.
        ArrayList<RuleSet> sets = queryRuleSets("fechaInicio <= ? AND (fechaFin IS NULL OR fechaFin > ?)", new String[]{ts, ts});
        // When sets overlap, the one with the latest start wins.
        return sets.isEmpty() ? null : sets.get(0);
    }

    public static String rulesToJson(List<DecisionRule> rules) {
        try {
            JSONArray array = new JSONArray();
            for (DecisionRule rule : rules) {
                JSONObject obj = new JSONObject();
                obj.put("metric", rule.getMetric());
                obj.put("comparator", rule.getComparator());
                obj.put("decision", rule.getDecision());
                obj.put("threshold", rule.getThreshold());
                // compareToMetric is left out when null, and rulesFromJson reads the missing key
                // back as null through isNull.
                if (rule.getCompareToMetric() != null) {
                    obj.put("compareToMetric", rule.getCompareToMetric());
                }
                obj.put("priority", rule.getPriority());
                obj.put("isMandatory", rule.isMandatory());
                array.put(obj);
            }
            return array.toString();
        } catch (JSONException e) {
            // A NaN or infinite threshold makes put throw. The checked exception is wrapped so
            // callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    public static List<DecisionRule> rulesFromJson(String json) {
        try {
            // Malformed JSON or a missing required key throws IllegalStateException, so one bad
            // rule makes the whole set unreadable.
            JSONArray array = new JSONArray(json);
            ArrayList<DecisionRule> rules = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                rules.add(new DecisionRule(
                        obj.getString("metric"),
                        obj.getString("comparator"),
                        obj.getString("decision"),
                        obj.getDouble("threshold"),
                        obj.isNull("compareToMetric") ? null : obj.getString("compareToMetric"),
                        obj.getInt("priority"),
                        obj.getBoolean("isMandatory")));
            }
            return rules;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
