package app.core;

import android.graphics.Bitmap;

import click.nivla.driver.earningsoptimizer.MyAccessibilityService;

/**
 * Holds scan state until the result arrives. invoke must receive a TagGroup, which it forwards
 * with the stored node, bitmap, timestamp and flags.
 */
public final class ScreenScanCallback implements Invoker {
    public final MutableRef node;
    public final MyAccessibilityService service;
    public final long timestamp;

    public final Bitmap bitmap;
    public final int flags;

    public ScreenScanCallback(int flags, long timestamp, Bitmap bitmap, MyAccessibilityService service, MutableRef node) {
        this.node = node;
        this.service = service;
        this.timestamp = timestamp;
        this.bitmap = bitmap;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj) {
        int flags = this.flags;
        return MyAccessibilityService.handleScanResult(this.node, this.service, this.timestamp, this.bitmap, flags, (TagGroup) obj);
    }
}
