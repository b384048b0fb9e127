package app.core;

import click.nivla.driver.earningsoptimizer.TripHistoryActivity;

import com.google.mlkit.vision.text.internal.zzn;

import java.util.ArrayList;

/**
 * One step of a sequential OCR export. Each result is appended, then the next item is started.
 */
public final class TripHistoryExporter implements Invoker {
    public final StringBuilder builder;
    public final IntBox counter;
    public final ArrayList items;
    public final TripHistoryActivity activity;
    public final ProgressCallback options;
    public final zzn recognizer;
    public final ExportTask writer;

    public TripHistoryExporter(TripHistoryActivity tripHistoryActivity, zzn recognizer, StringBuilder sb, ArrayList arrayList, IntBox intBox, ExportTask exportTask, ProgressCallback progressCallback) {
        this.builder = sb;
        this.counter = intBox;
        this.items = arrayList;
        this.activity = tripHistoryActivity;
        this.options = progressCallback;
        this.recognizer = recognizer;
        this.writer = exportTask;
    }

    @Override
    public final Object invoke(Object obj) {
        String str = ((TagGroup) obj).name;
        // Results are separated by a blank line.
        StringBuilder sb = this.builder.append(str).append("\n\n");
        IntBox intBox = this.counter;
        // Incremented before processNext, so the next step sees the updated count.
        intBox.value++;
        OcrProcessor.processNext(this.activity, this.recognizer, sb, this.items, intBox, this.writer, this.options);
        return UnitObject.INSTANCE;
    }
}
