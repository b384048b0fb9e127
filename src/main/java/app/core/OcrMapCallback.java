/*
 * Handles one OCR result of a map screenshot by extracting pickup and trip minutes and kilometres,
 * storing them on the accessibility service and broadcasting them with the trip fields captured at
 * construction. Each OCR word holding a min or km value is classified by sampling the bitmap
 * behind its box: a blue background means the pickup leg and a green one means the ride leg. Any
 * value still missing afterwards is filled from the order of matches in the full text.
 */
package app.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;

import click.nivla.driver.earningsoptimizer.MyAccessibilityService;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Procesa el resultado del OCR del mapa: busca tiempos (min) y distancias (km)
 * en los cuadros azul/verde y envía los datos por broadcast.
 */
public final class OcrMapCallback implements ClickListener {
    public OcrMapCallback(MyAccessibilityService service, Bitmap bitmap, Bundle extras, String tripId, String driverId, String pickupAddress, String dropAddress, String vehicleType, String tripCurrency, HashMap extraData, String canonicalClient, String conflictStatus, String conflictNote) {
        this.service = service;
        this.bitmap = bitmap;
        this.extras = extras;
        this.tripId = tripId;
        this.driverId = driverId;
        this.pickupAddress = pickupAddress;
        this.dropAddress = dropAddress;
        this.vehicleType = vehicleType;
        this.tripCurrency = tripCurrency;
        this.extraData = extraData;
        this.canonicalClient = canonicalClient;
        this.conflictStatus = conflictStatus;
        this.conflictNote = conflictNote;
    }
    public final MyAccessibilityService service;
    public final Bitmap bitmap;
    public final Bundle extras;
    public final String tripId;
    public final String driverId;
    public final String pickupAddress;
    public final String dropAddress;
    public final String vehicleType;
    public final String tripCurrency;
    public final HashMap extraData;
    public final String canonicalClient;
    public final String conflictStatus;
    public final String conflictNote;

    @Override
    public final Object invoke(Object p0) {
        OcrText it = (OcrText)p0;
        String text = it.text;
        Logger.debug(service.getTAG(), "[OCR_MAP_RAW] Texto detectado por OCR:\n" + text);
        // The minute pattern captures digits before "min", allowing spaces, so "12 min" gives 12.
        // The km pattern allows one dot or comma decimal, so "3,4 km" becomes 3.4 after the comma
        // is replaced.
        Regex minuteRegex = new Regex("(\\d+)\\s*min", 0);
        Regex kmRegex = new Regex("(\\d+[.,]?\\d*)\\s*km", 0);
        Integer pickupMin = null;
        Integer tripMin = null;
        Double pickupDist = null;
        Double tripDist = null;

        // 2. Analizar cada palabra para buscar cuadros de color
        Iterator iterator = Collections.unmodifiableList(it.words).iterator();
        while (iterator.hasNext()) {
            OcrWord word = (OcrWord)iterator.next();
            Rect box = word.box;
            String wordText = word.text;
            // A null word text is treated as empty, so matching still runs and the word yields no
            // values.
            if (wordText == null) { 
                wordText = "";
            }
            
            Integer wordMin = null;
            MatchResultImpl minMatch = minuteRegex.matchFirst(wordText);
            if (minMatch != null) {
                // Only the first match in a word is used, so "5 min 8 min" gives 5.
                wordMin = IntegerParser.parseInt((String) minMatch.groupValues().get(1));
            }
            
            Double wordDist = null;
            MatchResultImpl kmMatch = kmRegex.matchFirst(wordText);
            if (kmMatch != null) {
                // parseDoubleOrNull leaves wordDist null when the capture does not parse, and the
                // word then counts as having no distance.
                wordDist = NumberParser.parseDoubleOrNull(StringUtils.replaceWith((String) kmMatch.groupValues().get(1), ",", ".", false));
            }

            // Ventana ANTI-FALSOS: si el texto YA es un tiempo/distancia (tiene min o km), verificar
            // SI HAY PIXEL AZUL o VERDE detrás del texto:
            // - Pixel AZUL → time/distance al CLIENTE A (pickup)
            // - Pixel VERDE → time/distance CON CLIENTE B (trip ride)
            boolean foundBlue = false;
            boolean foundGreen = false;
            // Colours are sampled only for words carrying a value, when a bitmap exists and the
            // box lies fully inside it. Otherwise both flags stay false and the word is skipped
            // below.
            if ((wordMin != null || wordDist != null) && bitmap != null && box.left >= 0 && box.top >= 0 &&
                box.right <= bitmap.getWidth() && box.bottom <= bitmap.getHeight()) {
                
                // Muestreo del centro y de los bordes del cuadro de texto para detectar fondos azules/verdes
                List checkPoints = ArrayUtils.listOf(new Pair[] {
                    new Pair((box.left + box.right) / 2, box.top + 2),
                    new Pair((box.left + box.right) / 2, box.bottom - 2),
                    new Pair(box.left + 2, (box.top + box.bottom) / 2),
                    new Pair(box.right - 2, (box.top + box.bottom) / 2),
                    new Pair((box.left + box.right) / 2, (box.top + box.bottom) / 2)
                });
                
                int blueCount = 0;
                int greenCount = 0;
                for (Object o : checkPoints) {
                    Pair pt = (Pair)o;
                    int cx = ((Number)pt.first).intValue();
                    int cy = ((Number)pt.second).intValue();
                    // Each point is checked against the bitmap again because the 2 px insets can
                    // fall outside it for very small boxes.
                    if (cx >= 0 && cx < bitmap.getWidth() && cy >= 0 && cy < bitmap.getHeight()) {
                        int c = bitmap.getPixel(cx, cy);
                        int r = Color.red(c);
                        int g = Color.green(c);
                        int b = Color.blue(c);
                        
                        // Fondo azul: B > R + 20, B > G
                        if (b > r + 20 && b > g) {
                            blueCount++;
                        }
                        // Fondo verde: G > B + 20, G > 100
                        if (g > b + 20 && g > 100) {
                            greenCount++;
                        }
                    }
                }
                
                // Se requiere al menos 2 de los 5 puntos muestreados con el color correcto
                foundBlue = blueCount >= 2;
                foundGreen = greenCount >= 2;
            }

            // Blue is checked first, so a word with both flags counts as pickup. A later word of
            // the same colour overwrites earlier values, so the last one in word order wins.
            if (foundBlue) {
                // Cuadro azul: tiempo/distancia hacia el CLIENTE A (pickup)
                if (wordMin != null) pickupMin = wordMin;
                if (wordDist != null) pickupDist = wordDist;
                Logger.info(service.getTAG(), "[OCR_MAP] Cuadro AZUL (Al cliente A): " + "dist=" + wordDist + " km, " + "time=" + wordMin + " min");
            } else if (foundGreen) {
                // Cuadro verde: tiempo/distancia CON EL CLIENTE B (viaje)
                if (wordMin != null) tripMin = wordMin;
                if (wordDist != null) tripDist = wordDist;
                Logger.info(service.getTAG(), "[OCR_MAP] Cuadro VERDE (Con cliente B): " + "dist=" + wordDist + " km, " + "time=" + wordMin + " min");
            }
        }

        // 3. Fallback si no se detectaron cuadros de color específicos:
        // Tomar el primer tiempo/distancia como "Al cliente", segundo como "Con cliente".
        java.util.List<Integer> allMinutes = FlowUtils.toList(new LazyIterable(Regex.findAll(minuteRegex, text), new SequenceFunction((byte) 10)));
        java.util.List<Double> allDistancesKm = FlowUtils.toList(new FilteredIterable(new LazyIterable(Regex.findAll(kmRegex, text), new SequenceFunction((byte) 11)), true, new SequenceFunction((byte) 12)));

        // Each missing value is filled on its own, pickup from the first match and trip from the
        // second. Example: "4 min ... 18 min" with no coloured boxes gives pickupMin 4 and tripMin
        // 18; with a single minute value, tripMin stays null.
        if (pickupMin == null) {
            pickupMin = allMinutes.isEmpty() ? null : allMinutes.get(0);
        }
        if (tripMin == null) {
            tripMin = allMinutes.size() >= 2 ? allMinutes.get(1) : null;
        }
        if (pickupDist == null) {
            pickupDist = allDistancesKm.isEmpty() ? null : allDistancesKm.get(0);
        }
        if (tripDist == null) {
            tripDist = allDistancesKm.size() >= 2 ? allDistancesKm.get(1) : null;
        }

        // Results are stored on the service before the broadcast, and any of them may be null.
        service.lastInDriveOcrPickupTime = pickupMin;
        service.lastInDriveOcrTripTime = tripMin;
        service.lastInDriveOcrPickupDist = pickupDist;
        service.lastInDriveOcrTripDist = tripDist;

        Logger.info(service.getTAG(), "[OCR_FLOW] Resultado final: " + "Recogida A (Azul)=" + pickupDist + "km/" + pickupMin + "min | " + "Con cliente B (Verde)=" + tripDist + "km/" + tripMin + "min");

        service.sendScreenDataBroadcast(extras, tripId, driverId, pickupAddress, dropAddress, vehicleType, tripCurrency, extraData, canonicalClient, conflictStatus, pickupMin, tripMin, pickupDist, tripDist, conflictNote);
        // Returns the unit object as the listener result.
        return UnitObject.INSTANCE;
    }

}
