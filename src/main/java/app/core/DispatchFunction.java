/*
 * Single callback class whose mode byte, fixed at construction, picks one of seven behaviours for
 * the object passed to invoke, each casting the stored target to the type that behaviour needs.
 * Modes 0 to 3 are short adapters: printing a collection element, forwarding a location to
 * MainActivity, forwarding a match to an ExportTask and turning an app id into its configured
 * display name. Mode 4 turns OCR text of a trip offer into price, rating, trip count, passenger,
 * times, distances and addresses, and shows them in an editable confirmation dialog that saves
 * through SaveTripListener. Mode 5 writes the trip records held by a MutableRef to a stream as
 * CSV, and every other mode parses a minutes/amount match into a FareAndMinutes.
 */
package app.core;

import android.location.Location;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import click.nivla.driver.earningsoptimizer.AppConfig;
import click.nivla.driver.earningsoptimizer.MainActivity;
import click.nivla.driver.earningsoptimizer.SettingsActivity;
import click.nivla.driver.earningsoptimizer.TripDetailActivity;
import click.nivla.driver.earningsoptimizer.TripRecord;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DispatchFunction implements ClickListener, OutputCallback {

    /**
     * Selects the branch in invoke; any value other than 0 to 5 takes the default branch.
     */
    public final byte mode;
    /**
     * Receiver whose type depends on mode: a Collection, MainActivity, ExportTask,
     * SettingsActivity, TripDetailActivity, MutableRef, or a String for the default branch; a
     * mismatch fails with ClassCastException inside invoke.
     */
    public final Object target;

    public DispatchFunction(Object obj, byte mode) {
        this.mode = mode;
        this.target = obj;
    }

    /**
     * Returns what the chosen branch produces, the shared UnitObject for the side-effect branches,
     * and rethrows any Throwable unchanged through sneakyThrow.
     */
    @Override
    public final Object invoke(Object obj) {
        try {
            byte b = this.mode;
            // Shared unit value returned by the branches that only act and have no result.
            UnitObject unitObject = UnitObject.INSTANCE;
            Object target = this.target;
            switch (b) {
                case 0: {
                    // Identity check, not equals: a collection that contains itself prints as the
                    // placeholder instead of formatting its own text again.
                    if (obj == (java.util.Collection) target) {
                        return "(this Collection)";
                    }
                    return String.valueOf(obj);
                }
                case 1:
                    // Delegates entirely; the result is whatever handleLocation returns.
                    return MainActivity.handleLocation((MainActivity) target, (Location) obj);
                case 2: {
                    ExportTask exportTask = (ExportTask) target;
                    MatchingResult matchingResult = (MatchingResult) obj;
                    exportTask.invoke(matchingResult);
                    return unitObject;
                }
                case 3: {
                    SettingsActivity settingsActivity = (SettingsActivity) target;
                    String str = (String) obj;
                    // Linear scan for the first config whose app id equals the given id; later
                    // configs with the same id are never consulted.
                    Iterator iterator = settingsActivity.appConfigs.iterator();
                    Object found = null;
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        if (CoroutineUtilsKt.areEqual(((AppConfig) next).getAppId(), str)) {
                            found = next;
                            break;
                        }
                    }
                    AppConfig appConfig = (AppConfig) found;
                    // Falls back to the raw id when no config matches or the match has no display
                    // name, so an unknown id is shown as itself.
                    if (appConfig != null) {
                        String name = appConfig.getDisplayName();
                        if (name != null) {
                            return name;
                        }
                    }
                    return str;
                }
                case 4: {
                    TripDetailActivity tripDetailActivity = (TripDetailActivity) target;
                    OcrText capturedClient = (OcrText) obj;
                    String capturedText = capturedClient.text;
                    Iterable<String> lines = StringUtils.lines(capturedText);
                    ArrayList linesList = new ArrayList<>(CollectionUtils.sizeOrDefault(lines));
                    for (String line : lines) {
                        linesList.add(StringUtils.trim(line).toString());
                    }
                    // Blank lines are dropped here, so every index used below, such as the pickup
                    // start of 2 and the keyword positions, counts non-blank lines only.
                    ArrayList cleanLines = new ArrayList();
                    for (Object item : linesList) {
                        if (((String) item).length() > 0) {
                            cleanLines.add(item);
                        }
                    }
                    // Flag 2 is CASE_INSENSITIVE. A match is either a currency-prefixed number
                    // with optional thousands groups and one or two decimals, or a bare number
                    // with exactly two decimals, such as "350.00" or "1,250.50".
                    Pattern pattern = Pattern.compile("(?:\\$|DOP|RD\\$)\\s*(\\d+(?:[.,]\\d{3})*(?:[.,]\\d{1,2})?)|\\b(\\d+(?:[.,]\\d{3})*[.,]\\d{2})\\b", 2);
                    // Collects every positive amount found on any line; only the largest becomes
                    // the price, so smaller amounts elsewhere in the text are ignored.
                    ArrayList list = new ArrayList();
                    for (Object line : cleanLines) {
                        String lineString = (String) line;
                        Matcher matcher = pattern.matcher(lineString);
                        while (matcher.find()) {
                            String matchValue = matcher.group();
                            // Currency prefixes are removed before parsing; this first cleanup
                            // only feeds the separator check below, which looks at digits, dots
                            // and commas alone.
                            String replaced1 = StringUtils.replaceWith(matchValue, "DOP", "", true);
                            String replaced2 = StringUtils.replaceWith(replaced1, "RD$", "", true);
                            String replaced3 = StringUtils.replaceWith(replaced2, "$", "", false);
                            Pattern regex = Pattern.compile("[^0-9.,]");
                            String digitsOnly = regex.matcher(replaced3).replaceAll("");
                            String trimmedText = StringUtils.trim(digitsOnly).toString();
                            // Records whether the match had any separator at all; a separator-free
                            // amount above 2000 is later read as cents.
                            boolean containsCommaOrDot = StringUtils.contains(trimmedText, ".", false)
                                    || StringUtils.contains(trimmedText, ",", false);

                            // Second cleanup of the same match also keeps a minus sign, and its
                            // result is what gets normalised and parsed.
                            String replaced1stop = StringUtils.replaceWith(matchValue, "DOP", "", true);
                            String replaced2stop = StringUtils.replaceWith(replaced1stop, "RD$", "", true);
                            String replaced3stop = StringUtils.replaceWith(replaced2stop, "$", "", false);
                            Pattern regex2 = Pattern.compile("[^0-9.,\\-]");
                            replaced3stop = regex2.matcher(replaced3stop).replaceAll("");
                            String withDecimalText = StringUtils.trim(replaced3stop).toString();
                            // Positions of the first dot and the first comma decide how the
                            // separators are read.
                            int dottedIndex = StringUtils.indexOf(withDecimalText, '.', 0, 6);
                            int commaIndex = StringUtils.indexOf(withDecimalText, ',', 0, 6);
                            // Decide which separator is the decimal one and drop the thousands separators
                            if (dottedIndex != -1 && commaIndex != -1) {
                                // Both separators present: the later one is the decimal point.
                                // Comma first, as in 1,250.50, drops commas to give 1250.50; dot
                                // first, as in 1.250,50, drops dots and turns the comma into a
                                // point, also 1250.50.
                                if (commaIndex < dottedIndex) {
                                    withDecimalText = StringUtils.replaceWith(withDecimalText, ",", "", false);
                                } else {
                                    withDecimalText = StringUtils.replaceWith(
                                            StringUtils.replaceWith(withDecimalText, ".", "", false), ",", ".", false);
                                }
                            } else if (commaIndex != -1) {
                                List listStop = StringUtils.split(withDecimalText, new String[]{","});
                                // Comma only: a final group of exactly two digits marks a decimal
                                // comma (350,00 becomes 350.00); otherwise commas are thousands
                                // separators (1,250 becomes 1250).
                                if (listStop.size() > 1 && ((String) CollectionUtils.last(listStop)).length() == 2) {
                                    withDecimalText = StringUtils.replaceWith(withDecimalText, ",", ".", false);
                                } else {
                                    withDecimalText = StringUtils.replaceWith(withDecimalText, ",", "", false);
                                }
                            } else if (dottedIndex != -1) {
                                List listStop2 = StringUtils.split(withDecimalText, new String[]{"."});
                                // Dot only: a final group of three digits marks thousands (1.250
                                // becomes 1250); otherwise the dot stays as the decimal point, so
                                // 350.5 is left as it is.
                                if (listStop2.size() > 1 && ((String) CollectionUtils.last(listStop2)).length() == 3) {
                                    withDecimalText = StringUtils.replaceWith(withDecimalText, ".", "", false);
                                }
                            }
                            // Unparseable text becomes 0.0, which the positive check below then
                            // discards.
                            Double d = NumberParser.parseDoubleOrNull(withDecimalText);
                            double value = d != null ? d : 0.0;
                            // Only a currency-prefixed match can lack a separator, since the bare
                            // form needs two decimals; $35000 exceeds 2000 and becomes 350.0,
                            // while $1500 stays 1500.0.
                            if (value > 2000.0 && !containsCommaOrDot) {
                                value /= 100.0;
                            }
                            if (value > 0.0) {
                                list.add(Double.valueOf(value));
                            }
                        }
                    }
                    // The price is the largest amount found, or 0.0 when max yields null.
                    Double maxAmount = CollectionUtils.max(list);
                    double amount = maxAmount != null ? maxAmount : 0.0;
                    // Ratings must be 3, 4 or 5 followed by one or two decimals; pattern2 wants
                    // the count in parentheses right after, as in 4.95 (140), and pattern4 finds a
                    // parenthesised number on its own.
                    Pattern pattern2 = Pattern.compile("([3-5]\\.\\d{1,2})\\s*\\((\\d+)\\)");
                    Pattern pattern3 = Pattern.compile("\\b([3-5]\\.\\d{1,2})\\b");
                    Pattern pattern4 = Pattern.compile("\\((\\d+)\\)");
                    int count = 0;
                    double rating = 0.0;
                    // One pass sets rating and count: a combined rating-with-count line wins and
                    // ends the pass; otherwise the first accepted standalone rating and the first
                    // usable parenthesised count are kept.
                    for (Object line : cleanLines) {
                        String lineString = (String) line;
                        Matcher ratingCountMatcher = pattern2.matcher(lineString);
                        if (ratingCountMatcher.find()) {
                            String groupRating = ratingCountMatcher.group(1);
                            Double dRating = null;
                            if (groupRating != null) {
                                dRating = NumberParser.parseDoubleOrNull(groupRating);
                            }
                            if (dRating == null) {
                                dRating = 0.0;
                            }
                            rating = dRating;
                            String rStr = ratingCountMatcher.group(2);
                            Integer iRating = null;
                            if (rStr != null) {
                                iRating = IntegerParser.parseInt(rStr);
                            }
                            if (iRating == null) {
                                iRating = 0;
                            }
                            count = iRating;
                            // Stops scanning so no later line can replace the rating and count
                            // taken from the combined form.
                            break;
                        }
                        else if (rating == 0.0) {
                            // A standalone rating is only looked for until one has been accepted.
                            Matcher ratingMatcher = pattern3.matcher(lineString);
                            if (ratingMatcher.find()) {
                                String strRating = ratingMatcher.group(1);
                                double dVal = 0.0;
                                if (strRating != null) {
                                    Double pRating = NumberParser.parseDoubleOrNull(strRating);
                                    if (pRating != null) {
                                        dVal = pRating;
                                    }
                                }
                                double cr = dVal;
                                // The regex also admits 5.01 to 5.99, which this range check
                                // rejects; 5.50 is skipped and later lines are tried.
                                if (3.0 <= cr && cr <= 5.0) {
                                    rating = cr;
                                }
                            }
                        }
                        // Cantidad viaje: (140)
                        if (count == 0 && !StringUtils.contains(lineString, "km", true)
                                && !StringUtils.contains(lineString, "min", true)) {
                            // Lines mentioning km or min are skipped, so parenthesised numbers on
                            // time or distance lines never count as trips.
                            Matcher tripTotalMatcher = pattern4.matcher(lineString);
                            if (tripTotalMatcher.find()) {
                                String totalTrips = tripTotalMatcher.group(1);
                                Integer parsedTrips = null;
                                if (totalTrips != null) {
                                    parsedTrips = IntegerParser.parseInt(totalTrips);
                                }
                                // A failed parse leaves count at 0, letting a later line supply
                                // it.
                                count = parsedTrips != null ? parsedTrips : 0;
                            }
                        }
                    }
                    // The passenger is the line right after the first line containing Pasajero or
                    // Viaje de; a label on the last line leaves the name empty.
                    String passenger = "";
                    int passengerSize = cleanLines.size();
                    for (int idx = 0; idx < passengerSize; idx++) {
                        String lineString = (String) cleanLines.get(idx);
                        if (StringUtils.contains(lineString, "Pasajero", true)
                                || StringUtils.contains(lineString, "Viaje de", true)) {
                            int next = idx + 1;
                            if (next < cleanLines.size()) {
                                passenger = (String) cleanLines.get(next);
                                break;
                            }
                        }
                    }
                    // Pickup time and distance come from the first non-Viaje line holding minutes
                    // followed by km, with an optional leading A; A 5 min (2.3 km) gives 5 and
                    // 2.3, and the decimal must use a dot.
                    Pattern pattern5 = Pattern.compile("(?:A\\s*)?(\\d+)\\s*min.*?\\(?([0-9.]+)\\s*km\\)?", 2);
                    int pickupMin = 0;
                    double pickupKm = 0.0;
                    for (Object line : cleanLines) {
                        String lineString = (String) line;
                        // Skip "Viaje: " line which is the trip duration
                        if (StringUtils.contains(lineString, "Viaje", true)) continue;

                        Matcher m = pattern5.matcher(lineString);
                        if (m.find()) {
                            String pm = m.group(1);
                            pickupMin = 0;
                            if (pm != null) {
                                Integer res = IntegerParser.parseInt(pm);
                                if (res != null) {
                                    pickupMin = res;
                                }
                            }
                            String kmStr = m.group(2);
                            Double sKm = null;
                            if (kmStr != null) {
                                sKm = NumberParser.parseDoubleOrNull(kmStr);
                            }
                            pickupKm = 0.0;
                            if (sKm != null) {
                                pickupKm = sKm;
                            }
                            break;
                        }
                    }
                    // Trip time and distance need the Viaje: label; Viaje: 12 min (8.4 km) gives
                    // 12 and 8.4, and without such a line both stay 0.
                    Pattern pattern6 = Pattern.compile("Viaje:\\s*(\\d+)\\s*min.*?\\(?([0-9.]+)\\s*km\\)?",
                            2);
                    int tripMin = 0;
                    double tripKmNum = 0.0;
                    for (Object line : cleanLines) {
                        String lineString = (String) line;
                        Matcher m = pattern6.matcher(lineString);
                        if (m.find()) {
                            String tm = m.group(1);
                            tripMin = 0;
                            if (tm != null) {
                                Integer res = IntegerParser.parseInt(tm);
                                if (res != null) {
                                    tripMin = res;
                                }
                            }
                            String tkm = m.group(2);
                            Double tkNum = null;
                            if (tkm != null) {
                                tkNum = NumberParser.parseDoubleOrNull(tkm);
                            }
                            tripKmNum = 0.0;
                            if (tkNum != null) {
                                tripKmNum = tkNum;
                            }
                            break;
                        }
                    }
                    // Landmark indexes that bound the two address blocks; -1 means the keyword was
                    // not seen.
                    int uberIndex = -1;
                    int acceptIndex = -1;
                    int viajeLabelIndex = -1;
                    int size = cleanLines.size();
                    for (int i = 0; i < size; i++) {
                        String line = (String) cleanLines.get(i);
                        // The first line with either service keyword ends the pickup block.
                        if (StringUtils.contains(line, "Uber", true) ||
                                StringUtils.contains(line, "Exclusivo", true)) {
                            if (uberIndex == -1) {
                                uberIndex = i;
                            }
                        }
                        // Not guarded like the other two, so the last Viaje: line wins and the
                        // dropoff block starts after it.
                        if (StringUtils.contains(line, "Viaje:", true)) {
                            viajeLabelIndex = i;
                        }
                        // The first Aceptar line, or a line that is exactly X, ends the dropoff
                        // block.
                        if (StringUtils.contains(line, "Aceptar", true) ||
                                CoroutineUtilsKt.areEqual(StringUtils.trim(line).toString(), "X")) {
                            if (acceptIndex == -1) {
                                acceptIndex = i;
                            }
                        }
                    }
                    List pickupParts = new ArrayList();
                    int pickupStart = 0;
                    // The first two non-blank lines are skipped when there are more than two; with
                    // two or fewer the pickup block starts at the top.
                    if (cleanLines.size() > 2) {
                        pickupStart = 2;
                    }
                    // Pickup ends at the service keyword line, else at the Viaje: line, else at
                    // the end; if that end is not past the start, the pickup address is empty.
                    int pickupEnd = uberIndex != -1 ? uberIndex : (viajeLabelIndex != -1 ? viajeLabelIndex : cleanLines.size());
                    for (int i = pickupStart; i < pickupEnd; i++) {
                        String line = (String) cleanLines.get(i);
                        // Time, distance and arrow lines are left out of the address.
                        if (!StringUtils.contains(line, "min", true) &&
                                !StringUtils.contains(line, "km", true) && !StringUtils.contains(line, "→", true)) {
                            pickupParts.add(line);
                        }
                    }
                    String raw =
                            CollectionUtils.join(pickupParts, ", ", null,
                            62);

                    Pattern pattern7 = Pattern.compile(",\\s*,");
                    // Collapses doubled commas left when a part already ends in one: Calle 5,
                    // joined with Centro gives Calle 5,, Centro and then Calle 5, Centro.
                    String replacedComma = pattern7.matcher(raw).replaceAll(",");
                    String pickupLocation = StringUtils.trim(
                            StringUtils.stripEdges(StringUtils.stripSeparator(
                                    StringUtils.trim(replacedComma).toString()
                            , ","))).toString();
                    List dropoffParts = new ArrayList();
                    // With no Viaje: line dropoffStart is 0, and the guard below then leaves the
                    // destination empty instead of taking the whole text.
                    int dropoffStart = viajeLabelIndex != -1 ? viajeLabelIndex + 1 : 0;

                    // Dropoff ends at the accept or X line, else at the end; an accept line above
                    // the start gives no parts.
                    int dropoffEnd = acceptIndex != -1 ? acceptIndex : cleanLines.size();
                    if (dropoffStart > 0 && dropoffStart < cleanLines.size()) {
                        for (int i = dropoffStart; i < dropoffEnd; i++) {
                            String line = (String) cleanLines.get(i);
                            // X lines inside the block are skipped as well.
                            if (!CoroutineUtilsKt.areEqual(StringUtils.trim(line).toString(), "X")
                                    && StringUtils.trim(line).toString().length() != 0) {
                                dropoffParts.add(line);
                            }
                        }
                    }

                    String raw2 =
                            CollectionUtils.join(dropoffParts, ", ", null,
                            62);
                    Pattern pattern8 = Pattern.compile(",\\s*,");

                    String replacedComma2 = pattern8.matcher(raw2).replaceAll(",");
                    String dropoffLocation = StringUtils.trim(
                            StringUtils.stripEdges(StringUtils.stripSeparator(
                                    StringUtils.trim(replacedComma2).toString()
                            , ","))).toString();
                    // Dialog body: a scrolling vertical list of labelled fields filled with the
                    // parsed values, followed by the raw OCR text.
                    ScrollView scrollView = new ScrollView(tripDetailActivity);
                    LinearLayout linearLayout = new LinearLayout(tripDetailActivity);
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    linearLayout.setPadding(50, 40, 50, 40);
                    scrollView.addView(linearLayout);
                    // Every prefilled value can be corrected before saving.
                    EditText priceField = TripDetailActivity.createLabeledEditText(
                            tripDetailActivity,
                            linearLayout,
                            "Precio ($)",
                            String.valueOf(amount),
                            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    );
                    EditText ratingField = TripDetailActivity.createLabeledEditText(
                            tripDetailActivity,
                            linearLayout,
                            "Calificación",
                            String.valueOf(rating),
                            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    );
                    // A count of 0 is shown as an empty field rather than 0, unlike the other
                    // numeric fields.
                    EditText countField = TripDetailActivity.createLabeledEditText(
                            tripDetailActivity,
                            linearLayout,
                            "Cantidad de Viajes (ej: 140)",
                            count > 0 ? String.valueOf(count) : "",
                            InputType.TYPE_CLASS_NUMBER
                    );
                    EditText passengerField = TripDetailActivity.createLabeledEditText(
                            tripDetailActivity,
                            linearLayout,
                            "Pasajero",
                            passenger,
                            InputType.TYPE_CLASS_TEXT
                    );
                    EditText pickupMinField = TripDetailActivity.createLabeledEditText(
                            tripDetailActivity,
                            linearLayout,
                            "Tiempo a recogida (min)",
                            String.valueOf(pickupMin),
                            InputType.TYPE_CLASS_NUMBER
                    );
                    EditText pickupKmField = TripDetailActivity.createLabeledEditText(
                            tripDetailActivity,
                            linearLayout,
                            "Distancia a recogida (km)",
                            String.valueOf(pickupKm),
                            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    );
                    EditText tripMinField = TripDetailActivity.createLabeledEditText(
                            tripDetailActivity,
                            linearLayout,
                            "Tiempo del viaje (min)",
                            String.valueOf(tripMin),
                            InputType.TYPE_CLASS_NUMBER
                    );
                    EditText tripKmField = TripDetailActivity.createLabeledEditText(
                            tripDetailActivity,
                            linearLayout,
                            "Distancia del viaje (km)",
                            String.valueOf(tripKmNum),
                            InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                    );
                    EditText originField = TripDetailActivity.createLabeledEditText(
                            tripDetailActivity,
                            linearLayout,
                            "Dirección de origen",
                            pickupLocation,
                            InputType.TYPE_CLASS_TEXT
                    );
                    EditText destinationField = TripDetailActivity.createLabeledEditText(
                            tripDetailActivity,
                            linearLayout,
                            "Dirección de destino",
                            dropoffLocation,
                            InputType.TYPE_CLASS_TEXT
                    );
                    // The raw recognised text sits below the fields so each value can be checked
                    // against it.
                    TextView textView = new TextView(tripDetailActivity);
                    textView.setText("Texto reconocido:\n".concat(capturedText));
                    textView.setTextSize(10.0f);
                    textView.setPadding(0, 30, 0, 0);
                    ScrollView rawTextScroll = new ScrollView(tripDetailActivity);
                    rawTextScroll.addView(textView);
                    // Width -1 is MATCH_PARENT; the height is a fixed 300 pixels, so long text
                    // scrolls inside this inner view.
                    rawTextScroll.setLayoutParams(new LinearLayout.LayoutParams(
                            -1,
                            300
                    ));
                    linearLayout.addView(rawTextScroll);
                    // Cancel only dismisses; saving is left to SaveTripListener, whose field
                    // arguments come in a different order from the dialog layout and must stay in
                    // step with its constructor.
                    new MaterialAlertDialogBuilder(tripDetailActivity)
                            .setTitle("Confirmar Datos OCR")
                            .setView(scrollView)
                            .setNegativeButton("Cancelar", null)
                            .setPositiveButton("Guardar en DB", new SaveTripListener(
                                    tripDetailActivity,
                                    priceField,
                                    passengerField,
                                    ratingField,
                                    countField,
                                    originField,
                                    destinationField,
                                    pickupMinField,
                                    pickupKmField,
                                    tripMinField,
                                    tripKmField
                            ))
                            .show();
                    return unitObject;
                }
                case 5: {
                    MutableRef mutableRef = (MutableRef) target;
                    OutputStream outputStream = (OutputStream) obj;
                    // No charset is given, so the writer uses the platform default charset.
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
                    try {
                        // The header lists 23 columns in the same order as the row built below;
                        // adding a column means changing both.
                        bufferedWriter.append("ID,App,Fecha,Timestamp,Precio,Pickup,Dropoff,TiempoAlCliente,TiempoConCliente,DistanciaAlCliente,DistanciaConCliente,Calificacion,CantidadViajes,Modo,Latitud,Longitud,PickupLat,PickupLon,DestLat,DestLon,UserAction,UserActionTs,UserActionSource\n");
                        // Dates are formatted in the device's default time zone, while the raw
                        // timestamp column keeps the exact value.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                        // Exports the list held by the MutableRef; the unchecked cast assumes it
                        // holds TripRecord entries.
                        for (Object o : (List<TripRecord>) mutableRef.value) {
                            TripRecord tripRecord = (TripRecord) o;
                            // new Date reads the timestamp as milliseconds since the epoch.
                            String formattedDate = simpleDateFormat.format(new Date(tripRecord.getTimestamp()));

                            String id = tripRecord.getId() + ",";
                            String app = tripRecord.getApp() + ",";
                            String date = formattedDate + ",";
                            String timestamp = tripRecord.getTimestamp() + ",";
                            String price = tripRecord.getPrecio() + ",";
                            // Pickup, dropoff and the action source are quoted with inner quotes
                            // doubled, so a comma or quote in an address stays inside one field;
                            // the other values are written as they are.
                            String pickup = "\"" + StringUtils.replaceWith(tripRecord.getPickup(), "\"", "\"\"", false) + "\",";
                            String dropoff = "\"" + StringUtils.replaceWith(tripRecord.getDropoff(), "\"", "\"\"", false) + "\",";
                            String pickupTime = tripRecord.getTiempoAlCliente() + ",";
                            String tripTime = tripRecord.getTiempoConCliente() + ",";
                            String pickupDistance = tripRecord.getDistanciaAlCliente() + ",";
                            String tripDistance = tripRecord.getDistanciaConCliente() + ",";
                            String rating = tripRecord.getCalificacion() + ",";
                            String tripCount = tripRecord.getCantidadViajes() + ",";
                            String analysisMode = tripRecord.getAnalysisMode() + ",";
                            String latitude = tripRecord.getLatitude() + ",";
                            String longitude = tripRecord.getLongitude() + ",";
                            String pickupLatitude = tripRecord.getPickupLatitude() + ",";
                            String pickupLongitude = tripRecord.getPickupLongitude() + ",";
                            String destLatitude = tripRecord.getDestLatitude() + ",";
                            String destLongitude = tripRecord.getDestLongitude() + ",";
                            String userAction = tripRecord.getUserAction() + ",";
                            String userActionTimestamp = tripRecord.getUserActionTimestamp() + ",";
                            // The last field ends the row with a newline instead of a comma.
                            String userActionSource = "\"" + StringUtils.replaceWith(tripRecord.getUserActionSource(), "\"", "\"\"", false) + "\"\n";

                            // Each row is built as one string and appended in a single call.
                            bufferedWriter.append(id + app + date + timestamp + price + pickup + dropoff +
                                    pickupTime + tripTime + pickupDistance + tripDistance + rating + tripCount + analysisMode + latitude + longitude +
                                    pickupLatitude + pickupLongitude + destLatitude +
                                    destLongitude + userAction + userActionTimestamp + userActionSource);
                        }
                    } catch (Throwable e) {
                        // On failure closeFinally receives the writer and the original error, and
                        // then that same error is rethrown.
                        try {
                            throw e;
                        } finally {
                            Closer.closeFinally(bufferedWriter, e);
                        }
                    }
                    // On the normal path close flushes the buffered rows and closes the stream;
                    // without it the last rows could stay in the buffer.
                    bufferedWriter.close();
                    return unitObject;
                }
                // Any mode other than 0 to 5: target is a String passed to parseMoney, and obj is
                // a GroupEntry exposing groups().
                default: {
                    String timeUnit = (String) target;
                    GroupEntry match = (GroupEntry) obj;
                    // Group 1 is read as whole minutes.
                    String result = (String) CollectionUtils.getOrNull(1, match.groups());

                    Integer parsedMin = null;
                    if (result != null) {
                        parsedMin = IntegerParser.parseInt(result);
                    }

                    // Group 2 goes through parseMoney with the target string and false, giving the
                    // Double stored first in FareAndMinutes.
                    Double parsedDist = TripParser.parseMoney((String) CollectionUtils.getOrNull(2, match.groups()),
                            timeUnit, false);
                    // Returns null only when neither value parsed; otherwise either field of the
                    // result may still be null.
                    if (parsedMin == null && parsedDist == null) {
                        return null;
                    }
                    return new FareAndMinutes(parsedDist, parsedMin);
                }
            }
        } catch (Throwable thrown) {
            // Rethrows without wrapping, so callers see the original exception type, including an
            // IOException from the CSV writer.
            throw sneakyThrow(thrown);
        }
    }

    // Lets checked exceptions from the writer escape through invoke unchanged
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable is thrown as is, and this
        // line never returns normally.
        throw (T) thrown;
    }
}
