/*
 * Static one-line forwarders for building ContentInfo values, reading rounded corners from
 * WindowInsets, and casting an object to OutcomeReceiver. Each passes its arguments straight to
 * the platform call. ContentInfo.Builder, RoundedCorner and OutcomeReceiver need Android API level
 * 31 or higher, so callers must guard on that level.
 */
package app.core;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.os.OutcomeReceiver;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class ContentInfoBuilders {
    public static void setFlags(ContentInfo.Builder builder, int i) {
        builder.setFlags(i);
    }

    public static OutcomeReceiver toOutcomeReceiver(Object obj) {
        // Unchecked cast: an object that is not an OutcomeReceiver throws ClassCastException here.
        return (OutcomeReceiver) obj;
    }

    public static ContentInfo.Builder newContentInfoBuilder(ClipData clipData, int i) {
        return new ContentInfo.Builder(clipData, i);
    }

    public static ContentInfo.Builder newContentInfoBuilderFrom(ContentInfo contentInfo) {
        return new ContentInfo.Builder(contentInfo);
    }

    public static RoundedCorner topLeftRoundedCorner(WindowInsets windowInsets) {
        // Position 0 is RoundedCorner.POSITION_TOP_LEFT. The platform returns null when the
        // display reports no such corner.
        return windowInsets.getRoundedCorner(0);
    }

    /**
     * Does nothing and returns at once.
     */
    public static void noOp() {
    }

    public static void setSource(ContentInfo.Builder builder, int i) {
        builder.setSource(i);
    }

    public static void setClip(ContentInfo.Builder builder, ClipData clipData) {
        builder.setClip(clipData);
    }

    public static void setLinkUri(ContentInfo.Builder builder, Uri uri) {
        builder.setLinkUri(uri);
    }

    public static void setExtras(ContentInfo.Builder builder, Bundle bundle) {
        builder.setExtras(bundle);
    }

    public static RoundedCorner topRightRoundedCorner(WindowInsets windowInsets) {
        // Position 1 is RoundedCorner.POSITION_TOP_RIGHT; the result may be null as for the
        // top-left corner.
        return windowInsets.getRoundedCorner(1);
    }
}
